package com.lanvedor.doodle.shapepicker;

import com.lanvedor.emoji.Emoji;
import com.lanvedor.stickers.Sticker;
import com.lanvedor.stickers.StickerPack;
import com.lanvedor.stickers.StickerRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stickers the shape picker offers: those of the installed packs whose file name holds the
 * query or whose emojis match it; an empty query gives them all.
 */
public final class ShapeProvider {
    private final StickerRepository repository;

    public ShapeProvider(StickerRepository repository) {
        this.repository = repository;
    }

    List<Sticker> getStickers(String query) {
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Sticker> found = new ArrayList<>();
        for (StickerPack pack : repository.getInstalledPacks()) {
            for (Sticker sticker : pack.stickers) {
                if (needle.isEmpty() || sticker.getName().toLowerCase(Locale.ROOT).contains(needle) || hasEmoji(sticker, needle)) {
                    found.add(sticker);
                }
            }
        }
        return found;
    }

    private static boolean hasEmoji(Sticker sticker, String needle) {
        if (sticker.emojis == null) {
            return false;
        }
        for (Emoji emoji : sticker.emojis.values) {
            if (needle.equals(emoji.value)) {
                return true;
            }
        }
        return false;
    }
}
