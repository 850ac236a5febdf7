package com.lanvedor.statusplayback.content;

import android.graphics.Color;
import android.view.Gravity;

import com.lanvedor.AppProps;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.NetworkState;
import com.lanvedor.core.AppConfig;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.protocol.ProtocolMessage;

/**
 * A text status: its text, fitted to the page, shown for the time of a picture without a caption.
 */
final class TextContentRenderer extends DefaultContentRenderer {
    private final StatusTextView textView;

    TextContentRenderer(ChatCallbacks chatCallbacks, ChatMediaHelper chatMediaHelper, EmojiHelper emojiHelper, AppProps appProps, NetworkState networkState, AppConfig appConfig, com.lanvedor.core.account.AccountInfo accountInfo, MediaTaskRegistry mediaTaskRegistry, StatusContentPage page, ProtocolMessage message) {
        this(chatCallbacks, networkState, appConfig, accountInfo, mediaTaskRegistry, page, message, new StatusTextView(page.rootView.getContext()));
    }

    private TextContentRenderer(ChatCallbacks chatCallbacks, NetworkState networkState, AppConfig appConfig, com.lanvedor.core.account.AccountInfo accountInfo, MediaTaskRegistry mediaTaskRegistry, StatusContentPage page, ProtocolMessage message, StatusTextView textView) {
        super(chatCallbacks, networkState, appConfig, accountInfo, mediaTaskRegistry, page, message, textView);
        this.textView = textView;
        this.textView.setGravity(Gravity.CENTER);
        this.textView.setTextColor(Color.WHITE);
    }

    /** The text is the status itself, so it is not shown again as a caption. */
    @Override
    boolean hidesCaption() {
        return true;
    }

    @Override
    void loadMedia() {
        this.textView.setText(this.message.getText());
    }
}
