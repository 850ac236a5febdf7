/*
 * Looks up the status named by the launching intent's message key, shows its text as a quote above
 * an entry box, and on the send button builds a text message that quotes it and hands it to the
 * transport's sender. The status must be found in onCreate before anything else happens: without
 * it the activity closes at once and the send listener is never set, so send always has a status
 * to quote.
 */
package com.lanvedor.statusplayback;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvedor.DialogToastActivity;
import com.lanvedor.R;
import com.lanvedor.core.Clock;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.util.IntentHelper;

/**
 * Replies to a status: the text typed here goes to the status's author's chat, quoting the status.
 */
public final class StatusReplyActivity extends DialogToastActivity {
    ProtocolMessage status;
    EditText entry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_reply);
        ProtocolMessage.MessageKey key = IntentHelper.getMessageKey(getIntent());
        status = key == null ? null : com.lanvedor.data.MessageStore.getInstance().getStatusMessage(key);
        if (status == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.status_reply_quoted)).setText(status.getText());
        entry = findViewById(R.id.status_reply_entry);
        findViewById(R.id.status_reply_send).setOnClickListener(v -> send());
    }

    void send() {
        String text = entry.getText().toString().trim();
        // Whitespace alone is trimmed to nothing, so a blank entry sends nothing and leaves the
        // screen open.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MessageTransport transport = MessageTransport.getInstance();
        Jid author = status.getRemoteJid();
        // The new key points at the author's chat and takes a fresh id from the transport's
        // generator.
        FMessageText reply = new FMessageText(new ProtocolMessage.MessageKey(author, true, transport.idGenerator.nextId()), Clock.getInstance().currentTimeMillis());
        reply.setText(text);
        reply.quoted = status;
        transport.messageSender.send(reply);
        finish();
    }
}
