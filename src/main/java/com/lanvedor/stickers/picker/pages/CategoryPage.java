/*
 * Shows the stickers of one numbered category in the shared sticker grid. The caller supplies the
 * stickers through setStickers, which hands the list straight to the grid adapter. The number also
 * forms the page id and picks the header title.
 */
package com.lanvedor.stickers.picker.pages;

import android.content.Context;
import android.view.LayoutInflater;

import com.lanvedor.R;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.stickers.Sticker;
import com.lanvedor.stickers.StickerImageLoader;
import com.lanvedor.stickers.StickerListener;

import java.util.List;

/**
 * The stickers of one emoji category: 1 smileys, 2 symbols, 4 animals, 8 food.
 */
public final class CategoryPage extends StickerPage {
    private final int category;

    public CategoryPage(int category, Context context, LayoutInflater inflater, AccountInfo layoutConfig, StickerImageLoader imageLoader, StickerListener listener, int itemSize) {
        super(context, inflater, layoutConfig, imageLoader, listener, itemSize);
        this.category = category;
    }

    public void setStickers(List<Sticker> stickers) {
        adapter.setStickers(stickers);
    }

    @Override
    public String getId() {
        // The id differs per category and also serves as the pager tag, so category 4 gives
        // "category_4".
        return "category_" + category;
    }

    @Override
    public String getTitle() {
        // Only 1, 2 and 4 have their own titles; every other number, 8 included, gets the food
        // title.
        switch (category) {
            case 1:
                return context.getString(R.string.sticker_category_smileys);
            case 2:
                return context.getString(R.string.sticker_category_symbols);
            case 4:
                return context.getString(R.string.sticker_category_animals);
            default:
                return context.getString(R.string.sticker_category_food);
        }
    }
}
