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
    private final View previewView;
    private final View progressView;

    ConversationGifSearchCallback(Conversation.GifSelectionCallback owner, View view, View view2) {
        this.owner = owner;
        this.previewView = view;
        this.progressView = view2;
    }

    @Override // com.lanvedor.gif_search.GifPreferences.FileListener
    public final void onFileReady(String str, File file, byte[] data) {
        Conversation.GifSelectionCallback callback = this.owner;
        View view = this.previewView;
        View view2 = this.progressView;
        // Visibility switches before the null check, so the preview stays hidden even when the
        // file is missing.
        view.setVisibility(View.GONE);
        view2.setVisibility(View.VISIBLE);
        if (file == null) {
            Log.e("conversation/gif-preview/file is null");
            return;
        }
        // The current chat is the only recipient.
        ArrayList<Jid> recipients = new ArrayList<>();
        recipients.add(callback.conversation.chatJid);
        Intent intent = GifHelper.createSendIntent(file, callback.conversation, callback.conversation.composer, recipients, callback.conversation.quotedMessage);
        // The result comes back through onActivityResult with request code 27.
        callback.conversation.startActivityForResult(intent, 27);
    }
}
