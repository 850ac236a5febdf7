package com.lanvedor.stickers;

import java.util.Collection;

/**
 * Hears the sticker packs change: installed, deleted, downloading and its progress, cancelled,
 * updated, the list reloaded, stickers starred or unstarred and the recents changed.
 */
public interface PackListener {
    void onPackDeleted(String packId);

    void onPackInstalled(StickerPack pack);

    void onPackProgress(String packId, int count);

    void onPackUpdated(String packId, String reason);

    void onStickersStarred(Collection<Sticker> stickers);

    void onPackListChanged();

    void onPackDownloadCancelled(String packId);

    void onStickersUnstarred(Collection<Sticker> stickers);

    void onPackDownloading(StickerPack pack);

    void onRecentsChanged();
}
