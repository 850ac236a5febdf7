/*
 * Reads the installed sticker packs from disk afresh on every call. getInstalledPacks lists the
 * stickers directory. readPack turns each subfolder into a StickerPack with its files sorted.
 * readSticker hashes each file that does not end in .emojis and loads the emoji list beside it.
 * Nothing is cached, so getStarredStickers rescans every pack and matches file hashes against a
 * set held in preferences. Per-pack seen flags live under sticker_pack_seen_ plus the pack id;
 * savePack writes them and deletePack clears them. StickerManager runs deletePack on the executor
 * exposed here.
 */
package com.lanvedor.stickers;

import android.content.SharedPreferences;

import com.lanvedor.AccountInfo;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.emoji.Emoji;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * The installed sticker packs: each folder in the stickers folder is a pack, each image in it a
 * sticker, and a "NAME.emojis" file beside an image lists that sticker's emojis, one a line. The
 * starred stickers and the packs already seen are kept in the preferences.
 */
public final class StickerRepository {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built repository.
     */
    private static volatile StickerRepository instance;
    /**
     * Public so StickerManager can run the disk deletion on it.
     */
    public final Executor executor;
    /**
     * Used only for getStickersDir, the root under which each pack is a folder.
     */
    private final AccountInfo fileStorage;
    private final AppPreferences preferences;

    StickerRepository(Executor executor, AccountInfo fileStorage, AppPreferences preferences) {
        this.executor = executor;
        this.fileStorage = fileStorage;
        this.preferences = preferences;
    }

    public static StickerRepository getInstance() {
        if (instance == null) {
            synchronized (StickerRepository.class) {
                if (instance == null) {
                    instance = new StickerRepository(BackgroundExecutor.getInstance(), AccountInfo.getInstance(), AppPreferences.getInstance());
                }
            }
        }
        return instance;
    }

    File getPackDir(String packId) {
        return new File(fileStorage.getStickersDir(), packId);
    }

    public List<StickerPack> getInstalledPacks() {
        List<StickerPack> packs = new ArrayList<>();
        // listFiles gives null for a missing or unreadable directory; that case yields an empty
        // list instead of failing.
        File[] dirs = fileStorage.getStickersDir().listFiles();
        if (dirs == null) {
            return packs;
        }
        for (File dir : dirs) {
            // Only subfolders count as packs; loose files in the stickers directory are skipped.
            if (dir.isDirectory()) {
                packs.add(readPack(dir));
            }
        }
        return packs;
    }

    private StickerPack readPack(File dir) {
        StickerPack.Builder builder = new StickerPack.Builder();
        builder.id = dir.getName();
        builder.name = dir.getName();
        builder.publisher = "";
        builder.stickers = new ArrayList<>();
        builder.previews = new ArrayList<>();
        builder.isInstalled = true;
        // A pack with no stored flag reads as new; for example, pack cats is new until
        // sticker_pack_seen_cats is stored as true.
        builder.isNew = !preferences.sharedPreferences.getBoolean("sticker_pack_seen_" + builder.id, false);
        File[] files = dir.listFiles();
        if (files != null) {
            // Sorting Files orders them by path name, so stickers come out in the same order on
            // every scan whatever order listFiles returns.
            Arrays.sort(files);
            for (File file : files) {
                // Emoji side files are not stickers; any other plain file is read as one, whatever
                // its type, and nested folders are skipped.
                if (file.isFile() && !file.getName().endsWith(".emojis")) {
                    Sticker sticker = readSticker(file);
                    if (sticker != null) {
                        builder.stickers.add(sticker);
                        // Each sticker's own path doubles as its preview, so previews and stickers
                        // line up one for one.
                        builder.previews.add(sticker.filePath);
                    }
                }
            }
        }
        return new StickerPack(builder);
    }

    private static Sticker readSticker(File file) {
        try {
            // The emoji file is the full file name plus .emojis, so a.webp pairs with
            // a.webp.emojis. If that file is absent the sticker's emojis are null, not an empty
            // array.
            return new Sticker(file.getAbsolutePath(), MediaFileUtils.computeFileHash(file), readEmojis(new File(file.getPath() + ".emojis")));
        } catch (IOException e) {
            // An unreadable file is logged and left out of its pack, so the rest of the scan still
            // completes.
            Log.w("stickerrepository/unreadable sticker " + file, e);
            return null;
        }
    }

    private static StickerEmojis readEmojis(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        List<Emoji> emojis = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped and kept lines are trimmed, so "x " and "x" give the
                // same emoji.
                if (!line.trim().isEmpty()) {
                    emojis.add(new Emoji(line.trim()));
                }
            }
        }
        return new StickerEmojis(emojis.toArray(new Emoji[0]));
    }

    /** Keeps that the pack was seen, so it is no longer marked new. */
    public void savePack(StickerPack pack) {
        // Writes the inverse of isNew: a pack whose isNew is false is stored as seen, and one
        // still new is stored as unseen.
        preferences.edit().putBoolean("sticker_pack_seen_" + pack.id, !pack.isNew).apply();
    }

    public List<Sticker> getStarredStickers() {
        // With no stored set the default is empty, so no sticker is starred.
        Set<String> hashes = preferences.sharedPreferences.getStringSet("starred_sticker_hashes", Collections.<String>emptySet());
        List<Sticker> starred = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (StickerPack pack : getInstalledPacks()) {
            for (Sticker sticker : pack.stickers) {
                // seen.add returns false for a hash already taken, so the same image in two packs
                // is listed once, from the pack scanned first.
                if (hashes.contains(sticker.fileHash) && seen.add(sticker.fileHash)) {
                    starred.add(sticker);
                }
            }
        }
        return starred;
    }

    /** Removes an installed pack's folder with its stickers. */
    boolean deletePack(String packId) {
        File dir = getPackDir(packId);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the folder's own entries are deleted; a subfolder that still holds files
                // stays, and then dir.delete() below returns false.
                file.delete();
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Dropping the seen flag makes a pack installed again under the same id show as new.
        editor.remove("sticker_pack_seen_" + packId).apply();
        return dir.delete();
    }
}
