/*
 * Submits the conversation search when the keyboard's search action fires or Enter is pressed down
 * in the search field.
 */
package com.lanvedor;

import android.view.KeyEvent;
import android.widget.TextView;

final class ConversationEditorActionListener implements TextView.OnEditorActionListener {
    private final Conversation.SearchBar owner;

    ConversationEditorActionListener(Conversation.SearchBar owner) {
        this.owner = owner;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        Conversation.SearchBar callback = this.owner;
        // Search action or Enter key down
        if (i != 3 && (keyEvent == null || keyEvent.getKeyCode() != 66 || keyEvent.getAction() != 0)) {
            // Returning false leaves every other action, including Enter key-up, to the default
            // handling.
            return false;
        }
        // onSearch(true) is the same call the submit button makes; the close button passes false
        // instead.
        callback.conversation.onSearch(true);
        return true;
    }
}
