package com.lanvedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvedor.data.ChatInfo;
import com.lanvedor.data.Contact;
import com.lanvedor.data.ContactStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

/**
 * The chat screen, opened with the chat's raw jid in the "jid" extra. Here it shows the chat's
 * name.
 */
public class Conversation extends ChatBaseActivity {
    Jid chatJid;

    public static Intent createIntent(Context context, Jid jid) {
        return new Intent(context, Conversation.class).putExtra("jid", jid.rawString);
    }

    public static Intent createIntent(Context context, Contact contact) {
        return createIntent(context, contact.jid);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.conversation);
        chatJid = JidFactory.getInstance().fromString(getIntent().getStringExtra("jid"));
        ChatInfo info = ContactStore.getInstance().getByChatKey(chatJid);
        ((TextView) findViewById(R.id.conversation_contact_name)).setText(info != null && info.displayName != null ? info.displayName : chatJid.rawString);
    }
}
