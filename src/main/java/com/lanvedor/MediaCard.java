package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The media card of a chat's info screen: how many pictures and videos the chat holds; a tap
 * opens the chat's media gallery.
 */
public class MediaCard extends LinearLayout implements View.OnClickListener {
    private final TextView countView;
    private OpenGalleryListener openGalleryListener;

    public MediaCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        countView = new TextView(context);
        addView(countView);
        setOnClickListener(this);
    }

    public void setOpenGalleryListener(OpenGalleryListener listener) {
        openGalleryListener = listener;
    }

    public void setMediaCount(int count) {
        countView.setText(getResources().getQuantityString(R.plurals.media_card_count, count, count));
    }

    @Override
    public void onClick(View view) {
        if (openGalleryListener != null) {
            openGalleryListener.openMediaGallery();
        }
    }

    /** Opens the gallery of the card's chat. */
    public interface OpenGalleryListener {
        void openMediaGallery();
    }
}
