/*
 * Shows license notices on screen: onCreate reads a raw text resource into the layout's text view,
 * or shows an error string if reading fails. readRawResource opens the resource and passes the
 * stream to readStream, which copies it in 4096-byte chunks until end of stream.
 */
package com.lanvedor;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Licenses extends DialogToastActivity {
    private static String readStream(InputStream inputStream) throws IOException {
        int available = inputStream.available();
        // available() may report nothing yet; start with a small buffer instead
        if (available <= 0) {
            available = 32;
        }
        // The initial size is only a capacity hint; the output stream grows as more bytes arrive.
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(available)) {
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    // toString() decodes the bytes with the platform default charset.
                    return byteArrayOutputStream.toString();
                }
            }
        }
    }

    private String readRawResource(int i) {
        try (InputStream inputStream = getResources().openRawResource(i)) {
            return readStream(inputStream);
        } catch (IOException e) {
            Log.e("licenses/cannot-load ", e);
            // Returning null tells onCreate to show the fallback message instead.
            return null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.licenses);
        TextView textView = (TextView) findViewById(R.id.licenses_view);
        CharSequence readRawResource = readRawResource(R.raw.notices);
        if (readRawResource == null) {
            readRawResource = stringResources.getString(R.string.unable_to_load_licenses);
        }
        textView.setText(readRawResource);
    }
}
