/*
 * Reads the starred messages of the chat named by the "jid" extra from the message store during
 * onCreate, on the main thread, and shows each message's text as one row of a plain single-line
 * list.
 */
package com.lanvedor;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;

import java.util.ArrayList;
import java.util.List;

/** The starred messages of the chat in extra "jid", each by its text; an empty text when none. */
public class StarredMessagesActivity extends DialogToastActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.starred_messages);
        setupActionBar();
        List<String> texts = new ArrayList<>();
        // The extra is turned into a jid each time the screen is created, and the rows keep the
        // order the store returns.
        for (ProtocolMessage message : MessageStore.getInstance().getStarredMessages(JidFactory.getInstance().fromString(getIntent().getStringExtra("jid")))) {
            texts.add(message.getText());
        }
        ListView list = findViewById(android.R.id.list);
        // When there are no starred messages, the adapter is empty and the ListView shows the
        // android.R.id.empty view instead.
        list.setEmptyView(findViewById(android.R.id.empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
    }
}
