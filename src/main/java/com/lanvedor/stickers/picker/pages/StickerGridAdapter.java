/*
 * Binds a page's sticker list to a RecyclerView as fixed-size square image views. Pictures come
 * from the shared image loader. Each bound view gets a click listener that reports its sticker to
 * the StickerListener.
 */
package com.lanvedor.stickers.picker.pages;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvedor.stickers.Sticker;
import com.lanvedor.stickers.StickerImageLoader;
import com.lanvedor.stickers.StickerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's stickers as square images; a tap picks the sticker.
 */
public final class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerHolder> {
    private final StickerImageLoader imageLoader;
    private final StickerListener listener;
    private final int itemSize;
    List<Sticker> stickers = new ArrayList<>();

    StickerGridAdapter(StickerImageLoader imageLoader, StickerListener listener, int itemSize) {
        this.imageLoader = imageLoader;
        this.listener = listener;
        this.itemSize = itemSize;
    }

    public void setStickers(List<Sticker> stickers) {
        // A null list becomes an empty one, so getItemCount and binding never see null. Any other
        // list is kept as is, not copied.
        this.stickers = stickers == null ? new ArrayList<Sticker>() : stickers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // Each cell is itemSize by itemSize pixels, the same size StickerPage divides the width by
        // to choose the column count.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        // The cast holds because onCreateViewHolder only ever creates ImageViews.
        imageLoader.load(sticker, (ImageView) holder.itemView);
        // A new listener on every bind makes a recycled view report the sticker it shows now, not
        // the one it was first bound to.
        holder.itemView.setOnClickListener(new StickerClickListener(listener, sticker));
    }

    static final class StickerHolder extends RecyclerView.ViewHolder {
        StickerHolder(View view) {
            super(view);
        }
    }

    /**
     * Captures one sticker at bind time and passes it to the listener when the view is tapped.
     */
    static final class StickerClickListener implements View.OnClickListener {
        private final StickerListener listener;
        private final Sticker sticker;

        StickerClickListener(StickerListener listener, Sticker sticker) {
            this.listener = listener;
            this.sticker = sticker;
        }

        @Override
        public void onClick(View view) {
            listener.onStickerSelected(sticker);
        }
    }
}
