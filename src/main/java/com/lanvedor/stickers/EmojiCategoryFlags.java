package com.lanvedor.stickers;

import com.lanvedor.emoji.Emoji;

import java.util.HashMap;
import java.util.Map;

/**
 * The sticker picker's emoji categories by emoji: 1 smileys and people, 2 symbols, 4 animals and
 * nature, 8 food and drink, taken from the Unicode blocks those emojis stand in.
 */
public final class EmojiCategoryFlags {
    public final Map<Emoji, Integer> flagsByEmoji = new HashMap<>();

    public EmojiCategoryFlags() {
        add(0x1F600, 0x1F64F, 1);
        add(0x1F910, 0x1F92F, 1);
        add(0x1F493, 0x1F49F, 2);
        add(0x2764, 0x2764, 2);
        add(0x1F400, 0x1F43F, 4);
        add(0x1F330, 0x1F344, 4);
        add(0x1F345, 0x1F37F, 8);
    }

    private void add(int first, int last, int flag) {
        for (int codePoint = first; codePoint <= last; codePoint++) {
            flagsByEmoji.put(new Emoji(new String(Character.toChars(codePoint))), flag);
        }
    }
}
