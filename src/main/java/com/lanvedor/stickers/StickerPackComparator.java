package com.lanvedor.stickers;

import java.util.Comparator;

/**
 * Orders packs by name; reversed, the last name comes first.
 */
public final class StickerPackComparator implements Comparator<StickerPack> {
    private final boolean reversed;

    public StickerPackComparator(boolean reversed) {
        this.reversed = reversed;
    }

    @Override
    public int compare(StickerPack a, StickerPack b) {
        int order = a.name.compareToIgnoreCase(b.name);
        return reversed ? -order : order;
    }
}
