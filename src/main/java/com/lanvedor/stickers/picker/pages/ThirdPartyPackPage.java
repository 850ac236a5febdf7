/*
 * A sticker pack page for packs added by another app. The only thing it adds to StickerPackPage is
 * the awaitingUpdate flag, which other code sets and reads.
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
 * A pack another app added; it may wait for an update of its stickers.
 */
public final class ThirdPartyPackPage extends StickerPackPage {
    public boolean awaitingUpdate;

    public ThirdPartyPackPage(Context context, LayoutInflater inflater, AccountInfo layoutConfig, StickerRepository repository, StickerImageLoader imageLoader, StickerListener listener, int itemSize, StickerPack pack) {
        super(context, inflater, layoutConfig, repository, imageLoader, listener, itemSize, pack);
    }
}
