package com.lanvedor.stickers.picker;

import com.lanvedor.stickers.StickerPack;

import java.util.List;

/**
 * Hears a sticker pack load: the packs, a pack updated since, and the load's end.
 */
public interface StickerLoadCallback {
    void onPacksLoaded(List<StickerPack> packs);

    void onPackUpdated(StickerPack pack);

    void onLoadFinished();
}
