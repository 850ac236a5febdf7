/*
 * Shows the stickers of one pack in the sticker grid. The page title is worked out ahead of time
 * from the pack name and count, and getTitle only returns that stored text. Callers that change
 * count or pack must call updateCount for the title to follow, and refresh for the grid to show
 * the pack's current stickers.
 */
package com.lanvedor.stickers.picker.pages;

import android.content.Context;
import android.view.LayoutInflater;

import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.stickers.StickerImageLoader;
import com.lanvedor.stickers.StickerListener;
import com.lanvedor.stickers.StickerPack;
import com.lanvedor.stickers.StickerRepository;

/**
 * The stickers of one pack; while the pack downloads, count is the number of stickers it has so
 * far and the page's title shows it.
 */
public class StickerPackPage extends StickerPage {
    protected final StickerRepository repository;
    public StickerPack pack;
    /**
     * -1 means no count is shown; 0 or more is added to the title once updateCount runs.
     */
    public int count = -1;
    private String title;

    public StickerPackPage(Context context, LayoutInflater inflater, AccountInfo layoutConfig, StickerRepository repository, StickerImageLoader imageLoader, StickerListener listener, int itemSize, StickerPack pack) {
        super(context, inflater, layoutConfig, imageLoader, listener, itemSize);
        this.repository = repository;
        this.pack = pack;
        adapter.setStickers(pack.stickers);
        updateCount();
    }

    public void updateCount() {
        // With name "Cats" and count 12 the title is "Cats (12)"; with count -1 it is just "Cats".
        title = count >= 0 ? pack.name + " (" + count + ")" : pack.name;
    }

    @Override
    public String getId() {
        // The pack id is the page id and so also its pager tag.
        return pack.id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void refresh() {
        // This reads the pack field again, so a pack replaced since construction shows once this
        // runs.
        adapter.setStickers(pack.stickers);
    }
}
