/*
 * Builds a shared list of emoji on first use and filters it by lowercase Unicode names. The list
 * holds every code point from U+1F600 to U+1F64F that the running Java platform defines, each as a
 * one-element array. search goes through getEmojis, so whichever of the two is called first builds
 * the list.
 */
package com.lanvedor.emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The emoji the emoji popup offers: the faces of the Unicode emoticons block, each with its
 * Unicode name, which the emoji search matches.
 */
public final class EmojiLoader {
    private static volatile EmojiLoader instance;
    private List<int[]> emojis;

    public static EmojiLoader getInstance() {
        if (instance == null) {
            synchronized (EmojiLoader.class) {
                if (instance == null) {
                    instance = new EmojiLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build a single list. Every later call returns
     * that same mutable list to all callers.
     */
    public synchronized List<int[]> getEmojis() {
        if (emojis == null) {
            emojis = new ArrayList<>();
            for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
                // Which of the 80 code points in this range are kept depends on the Unicode
                // version of the running platform.
                if (Character.isDefined(codePoint)) {
                    emojis.add(new int[]{codePoint});
                }
            }
        }
        return emojis;
    }

    public static String getName(int[] emoji) {
        // Only the first code point is named. Character.getName gives null for an unassigned code
        // point, and that becomes "" here.
        String name = Character.getName(emoji[0]);
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    public static String toText(int[] emoji) {
        return new String(emoji, 0, emoji.length);
    }

    /** The emoji whose name holds every word of the query. */
    public List<int[]> search(String query) {
        // Trimming first keeps split from producing an empty leading word: "  Smiling Face " gives
        // ["smiling", "face"]. A blank query still gives [""], which every name contains, so all
        // emoji match.
        String[] words = query.trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<int[]> found = new ArrayList<>();
        for (int[] emoji : getEmojis()) {
            String name = getName(emoji);
            boolean matches = true;
            for (String word : words) {
                // This is a substring test, not a whole-word test, so "cat" also matches a name
                // such as "grinning cat face".
                if (!name.contains(word)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add(emoji);
            }
        }
        return found;
    }
}
