/*
 * Shows the starred stickers from the repository in the sticker grid. refresh keeps the list it
 * loaded, and needsRefresh fetches the list again and compares the two to tell whether the grid is
 * stale.
 */
package com.lanvedor.stickers.picker.pages;

import android.content.Context;
import android.view.LayoutInflater;

import com.lanvedor.R;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.stickers.Sticker;
import com.lanvedor.stickers.StickerImageLoader;
import com.lanvedor.stickers.StickerListener;
import com.lanvedor.stickers.StickerRepository;

import java.util.List;

/**
 * The starred stickers.
 */
public final class StarredPage extends StickerPage {
    private final StickerRepository repository;
    /**
     * The list last handed to the adapter; needsRefresh compares against it.
     */
    public List<Sticker> stickers;

    public StarredPage(Context context, AccountInfo layoutConfig, StickerRepository repository, LayoutInflater inflater, StickerImageLoader imageLoader, StickerListener listener, int itemSize) {
        super(context, inflater, layoutConfig, imageLoader, listener, itemSize);
        this.repository = repository;
        refresh();
    }

    @Override
    public String getId() {
        return "starred";
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.sticker_picker_starred);
    }

    @Override
    public void refresh() {
        stickers = repository.getStarredStickers();
        adapter.setStickers(stickers);
    }

    @Override
    public boolean needsRefresh() {
        // This fetches from the repository on every call and compares by List.equals, element by
        // element in order, so a mere reordering of the starred stickers also counts as a change.
        return !repository.getStarredStickers().equals(stickers);
    }
}
