/*
 * Handles a GIF picked from search once its file is ready: it restores the grid and, when a file
 * arrived, builds a send intent for the current chat and starts it for a result.
 */
package com.lanvedor;

import android.content.Intent;
import android.view.View;

import com.lanvedor.gif_search.GifPreferences;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.Log;

import java.io.File;
import java.util.ArrayList;

final class ConversationGifSearchCallback implements GifPreferences.FileListener {
    private final Conversation.GifSelectionCallback owner;
    private final View progressView;
    private final View pagerView;

    ConversationGifSearchCallback(Conversation.GifSelectionCallback owner, View progressView, View pagerView) {
        this.owner = owner;
        this.progressView = progressView;
        this.pagerView = pagerView;
    }

    @Override // com.lanvedor.gif_search.GifPreferences.FileListener
    public final void onFileReady(String str, File file, byte[] data) {
        Conversation.GifSelectionCallback callback = this.owner;
        // The spinner goes and the GIF grid comes back before the null check, so a missing file
        // leaves the grid to pick from again.
        this.progressView.setVisibility(View.GONE);
        this.pagerView.setVisibility(View.VISIBLE);
        // Without a file nothing is sent, and the log line is the only trace.
        if (file == null) {
            Log.e("conversation/gif-preview/file is null");
            return;
        }
        // The send intent targets a one-element recipient list holding just this chat's jid.
        ArrayList<Jid> recipients = new ArrayList<>();
        recipients.add(callback.conversation.chatJid);
        // The composer and any quoted message are handed to the intent builder along with the
        // file.
        Intent intent = GifHelper.createSendIntent(file, callback.conversation, callback.conversation.composer, recipients, callback.conversation.quotedMessage);
        // The result comes back to the conversation under request code 27.
        callback.conversation.startActivityForResult(intent, 27);
    }
}
