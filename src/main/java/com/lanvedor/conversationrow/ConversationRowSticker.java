/*
 * Builds a sticker row that keeps the media label as a grey placeholder and inserts an image view
 * just before it in the same balloon. The base constructor's showMedia call comes before that view
 * exists and returns early, so the constructor calls showMedia itself once the view is added. Each
 * later refresh shows either the image or the label, depending on whether the sticker file is
 * here.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.protocol.messages.StickerMessage;
import com.lanvedor.stickers.Sticker;
import com.lanvedor.stickers.StickerImageLoader;

/**
 * A sticker: its image, through the chat's sticker loader, once its file is here; the grey label before.
 */
public final class ConversationRowSticker extends ConversationRowMedia {
    private final StickerImageLoader stickerLoader;
    private final ImageView stickerView;

    public ConversationRowSticker(Context context, StickerMessage message, StickerImageLoader stickerLoader) {
        super(context, message);
        downloadIfMissing(message);
        this.stickerLoader = stickerLoader;
        TextView label = (TextView) findViewById(R.id.media_label);
        ViewGroup balloon = (ViewGroup) label.getParent();
        this.stickerView = new ImageView(context);
        stickerView.setId(R.id.image);
        // Inserting at the label's index puts the image in the label's place. The copy of the
        // label's layout params gives it the same size.
        balloon.addView(stickerView, balloon.indexOfChild(label), new ViewGroup.LayoutParams(label.getLayoutParams()));
        showMedia(label);
    }

    /** Not while the row is built: the constructor shows it once the image view is there. */
    @Override
    protected void showMedia(TextView box) {
        // The base constructor calls this before stickerView is assigned.
        if (stickerView == null) {
            return;
        }
        StickerMessage message = (StickerMessage) getFMessage();
        boolean here = message.mediaData != null && message.mediaData.file != null;
        if (here) {
            stickerLoader.load(new Sticker(message.mediaData.file.getPath(), message.fileSha256, message.emojis), stickerView);
        }
        // Only one of the image and the label shows at a time.
        stickerView.setVisibility(here ? VISIBLE : GONE);
        box.setVisibility(here ? GONE : VISIBLE);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_sticker;
    }
}
