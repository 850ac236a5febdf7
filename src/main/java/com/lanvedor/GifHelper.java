package com.lanvedor;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds the intent that hands a picked GIF on to be sent: the file, the composer's text as its
 * caption, the chats it goes to and the message it replies to. The app's media preview takes it,
 * and its send button hands the GIF back to the chat.
 */
public final class GifHelper {
    private GifHelper() {
    }

    public static Intent createSendIntent(File file, Context context, EditText composer, ArrayList<Jid> recipients, ProtocolMessage quotedMessage) {
        android.net.Uri uri = android.net.Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_SEND).setClass(context, com.lanvedor.gallerypicker.MediaPreviewActivity.class).setDataAndType(uri, "image/gif");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, composer.getText().toString());
        ArrayList<String> jids = new ArrayList<>();
        for (Jid jid : recipients) {
            jids.add(jid.rawString);
        }
        intent.putStringArrayListExtra("jids", jids);
        if (quotedMessage != null) {
            intent.putExtra("quoted_message_row_id", quotedMessage.rowId);
        }
        return intent;
    }
}
