package com.lanvedor.data;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of messages a chat can be cleared of, as bits: GIFs 1, texts 2, audio 4, images 8,
 * video 0x10, contacts 0x20, stickers 0x40, documents 0x80, locations 0x100. Each kind's key is
 * its messages' media type.
 */
public final class StorageCategories {
    private static final int[] BITS = {1, 2, 4, 8, 0x10, 0x20, 0x40, 0x80, 0x100};
    private static final String[] KEYS = {"13", "0", "2", "1", "3", "4", "20", "9", "5"};

    private StorageCategories() {
    }

    /** The media types of the kinds set in the mask. */
    public static List<String> getKeys(int categories) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < BITS.length; i++) {
            if ((categories & BITS[i]) != 0) {
                keys.add(KEYS[i]);
            }
        }
        return keys;
    }

    /**
     * The kinds set in the mask as a JSON array of their keys, e.g. ["13","1"], as a clear job
     * records them and the message queries match them ('"' || media_wa_type || '"').
     */
    public static JSONArray describe(int categories) {
        return new JSONArray(getKeys(categories));
    }
}
