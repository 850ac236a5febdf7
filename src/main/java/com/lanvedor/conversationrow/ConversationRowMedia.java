package com.lanvedor.conversationrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.protocol.ProtocolMessage;

/**
 * A message with media: a box naming the kind of media, and the caption when there is one.
 */
public abstract class ConversationRowMedia extends ConversationRow {
    private final TextView mediaLabel;
    private final TextView captionView;

    public ConversationRowMedia(Context context, ProtocolMessage message) {
        super(context, message);
        this.mediaLabel = (TextView) findViewById(R.id.media_label);
        this.captionView = (TextView) findViewById(R.id.caption);
        updateContent();
    }

    private void updateContent() {
        mediaLabel.setText(getMediaLabel());
        String caption = getFMessage().getCaption();
        if (TextUtils.isEmpty(caption)) {
            caption = getFMessage().getText();
        }
        captionView.setText(caption);
        captionView.setVisibility(TextUtils.isEmpty(caption) ? GONE : VISIBLE);
    }

    /** The name of the kind of media, as a string id. */
    protected abstract int getMediaLabel();

    @Override
    public void bindMessage(ProtocolMessage message, boolean force) {
        boolean changed = message != getFMessage();
        super.bindMessage(message, force);
        if (force || changed) {
            updateContent();
        }
    }

    @Override
    public void updateMedia() {
        updateContent();
    }

    @Override
    public void refresh() {
        super.refresh();
        updateContent();
    }

    @Override
    protected int getIncomingLayoutId() {
        return R.layout.conversation_row_media_left;
    }

    @Override
    protected int getOutgoingLayoutId() {
        return R.layout.conversation_row_media_right;
    }
}
