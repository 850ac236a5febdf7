package com.lanvedor.stickers.picker;

import android.os.AsyncTask;

import com.lanvedor.stickers.StickerPack;
import com.lanvedor.stickers.StickerPackComparator;
import com.lanvedor.stickers.StickerRepository;

import java.util.Collections;
import java.util.List;

/**
 * Loads the installed packs by name in the background and hands them to the callback, unless the
 * task was cancelled meanwhile.
 */
public class StickerLoadTask extends AsyncTask<Void, Void, Void> {
    private final StickerRepository repository;
    protected StickerLoadCallback callback;
    private List<StickerPack> packs;

    public StickerLoadTask(StickerRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<StickerPack> loaded = repository.getInstalledPacks();
        Collections.sort(loaded, new StickerPackComparator(false));
        packs = loaded;
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!isCancelled()) {
            callback.onPacksLoaded(packs);
        }
        callback.onLoadFinished();
    }
}
