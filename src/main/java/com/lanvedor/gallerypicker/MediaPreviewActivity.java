package com.lanvedor.gallerypicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.net.Uri;
import android.os.Bundle;

import com.lanvedor.DialogToastActivity;
import com.lanvedor.doodle.DoodleView;
import com.lanvedor.doodle.shapes.Shape;
import com.lanvedor.R;

/** Hosts the preview of a picture picked in a chat, where the user can doodle on it; send hands the picture back to the chat. */
public class MediaPreviewActivity extends DialogToastActivity {

    public static Intent createIntent(Context context, Uri uri, String jid) {
        return new Intent(context, MediaPreviewActivity.class).setData(uri).putExtra("jid", jid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.media_preview_container, MediaPreviewFragment.newInstance(getIntent().getData())).commitNow();
        }
        findViewById(R.id.media_preview_send).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                setResult(RESULT_OK, new Intent().setData(drawDoodle(getIntent().getData())));
                finish();
            }
        });
    }

    /**
     * The picture with the doodle's shapes drawn over it where they lie on the picture as shown, in
     * a new file; the picture itself when there is no doodle or it cannot be read or written.
     */
    Uri drawDoodle(Uri picture) {
        DoodleView doodle = findViewById(R.id.doodle_view);
        ImageView shown = findViewById(R.id.media_preview_image);
        if (!doodle.hasShapes()) {
            return picture;
        }
        try (java.io.InputStream in = getContentResolver().openInputStream(picture)) {
            Bitmap drawn = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
            Matrix toPicture = new Matrix();
            shown.getImageMatrix().invert(toPicture);
            toPicture.postScale(drawn.getWidth() / (float) shown.getDrawable().getIntrinsicWidth(), drawn.getHeight() / (float) shown.getDrawable().getIntrinsicHeight());
            Canvas canvas = new Canvas(drawn);
            canvas.concat(toPicture);
            canvas.scale(doodle.scale, doodle.scale);
            for (Shape shape : doodle.shapes) {
                shape.draw(canvas);
            }
            java.io.File file = java.io.File.createTempFile("doodle", ".jpg", getCacheDir());
            try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                drawn.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        } catch (java.io.IOException | RuntimeException e) {
            com.lanvedor.util.Log.w("mediapreview/doodle/unwritten " + picture + " " + e);
            return picture;
        }
    }
}
