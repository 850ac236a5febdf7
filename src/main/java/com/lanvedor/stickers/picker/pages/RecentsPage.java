/*
 * Shows the recently sent stickers from the thumbnail loader in the sticker grid. The loader's
 * version counter is how the page tells when its list is stale. refresh records the version it
 * loaded, and needsRefresh compares that with the loader's current version instead of comparing
 * lists.
 */
package com.lanvedor.stickers.picker.pages;

import android.content.Context;
import android.view.LayoutInflater;

import com.lanvedor.R;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.stickers.StickerImageLoader;
import com.lanvedor.stickers.StickerListener;
import com.lanvedor.stickers.StickerThumbnailLoader;
import com.lanvedor.stickers.picker.StickerPicker;

/**
 * The stickers sent last, newest first.
 */
public final class RecentsPage extends StickerPage {
    private final StickerThumbnailLoader thumbnailLoader;
    private final StickerPicker picker;
    public boolean hasPacks;
    /**
     * -1 until the first refresh, which the constructor runs, so a new page always holds the
     * loader's version as it was at construction.
     */
    private int shownVersion = -1;

    public RecentsPage(Context context, LayoutInflater inflater, StickerThumbnailLoader thumbnailLoader, AccountInfo layoutConfig, StickerPicker picker, StickerImageLoader imageLoader, StickerListener listener, int itemSize) {
        super(context, inflater, layoutConfig, imageLoader, listener, itemSize);
        this.thumbnailLoader = thumbnailLoader;
        this.picker = picker;
        refresh();
    }

    @Override
    public String getId() {
        return "recents";
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.sticker_picker_recents);
    }

    @Override
    public void refresh() {
        // The version is read before the list, so a change made between the two reads leaves the
        // recorded version behind and needsRefresh reports it next time.
        shownVersion = thumbnailLoader.getVersion();
        adapter.setStickers(thumbnailLoader.getAll());
    }

    @Override
    public boolean needsRefresh() {
        return shownVersion != thumbnailLoader.getVersion();
    }
}
