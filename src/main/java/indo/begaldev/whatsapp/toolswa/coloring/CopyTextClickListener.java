/*
 * Click handler that copies the current text of the TextView given at construction to the system
 * clipboard as plain text labelled "text", then shows a short toast whose message is looked up by
 * the "B58Copy" key.
 */
package indo.begaldev.whatsapp.toolswa.coloring;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavel.bomfab.utils.setNamaStatus;

import indo.begaldev.whatsapp.application.Global;

class CopyTextClickListener implements View.OnClickListener {
    private final TextView textView;

    CopyTextClickListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        // The text is read at click time, so whatever the view shows then is what gets copied.
        String str = this.textView.getText().toString();
        ClipboardManager clipboardManager = (ClipboardManager) Global.getContext().getSystemService("clipboard");
        ClipData clipData = ClipData.newPlainText("text", str);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(Global.getContext(), setNamaStatus.getString("B58Copy"), Toast.LENGTH_SHORT).show();
    }
}
