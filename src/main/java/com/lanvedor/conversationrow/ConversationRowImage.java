/*
 * Builds an image row from the shared media row, queues the received picture's download when its
 * file is not here yet, and fills the label box with the loaded picture through showPicture.
 * RowImageView is a separate image view that keeps the width-to-height ratio set by setSize when
 * it measures.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessageImage;

/**
 * An image message: the picture's box and its caption.
 */
public final class ConversationRowImage extends ConversationRowMedia {
    public ConversationRowImage(Context context, FMessageImage message) {
        super(context, message);
        // This runs after the base constructor has already set the label, the caption and the
        // first showMedia call. It queues only a received message with a url and no file, and only
        // after the images folder passes the storage check.
        downloadIfMissing(message);
    }

    @Override
    protected void showMedia(android.widget.TextView box) {
        showPicture(box);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_image;
    }

    /**
     * A row's media box: it keeps the media's width-to-height ratio (setSize), at most as wide as
     * the row lets it be.
     */
    public static class RowImageView extends android.support.v7.widget.AppCompatImageView {
        public com.lanvedor.MediaDataSnapshot mediaSnapshot;
        public boolean hasEmptyCaption;
        public boolean fromMe;
        private boolean fullWidth;
        private boolean paddingOnTopOnly;
        private boolean hasLabels;
        /**
         * The media's size in pixels as given to setSize; both stay 0 until then.
         */
        private int imageWidth;
        private int imageHeight;

        public RowImageView(Context context) {
            super(context);
        }

        public RowImageView(Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
        }

        public void setSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            requestLayout();
        }

        public void setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
        }

        public void setPaddingOnTopOnly(boolean paddingOnTopOnly) {
            this.paddingOnTopOnly = paddingOnTopOnly;
        }

        public void setHasLabels(boolean hasLabels) {
            this.hasLabels = hasLabels;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Until setSize gives two positive sizes, the view measures as a plain image view, and
            // the division below never sees a zero width.
            if (imageWidth <= 0 || imageHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int available = MeasureSpec.getSize(widthMeasureSpec);
            // An UNSPECIFIED width takes the image's own width. Otherwise the full-width case
            // fills what is available, and the other case is capped at it. Example: an 800x600
            // image with 400 available, not full width, gets width 400 and height 400*600/800 =
            // 300, with the integer division truncating.
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? imageWidth
                    : fullWidth ? available : Math.min(imageWidth, available);
            setMeasuredDimension(width, width * imageHeight / imageWidth);
        }
    }
}
