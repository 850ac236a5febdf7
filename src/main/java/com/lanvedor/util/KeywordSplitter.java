/*
 * Trims and lower-cases the query in the default locale, then splits it on runs of whitespace, so
 * "  Hello  World " gives hello and world.
 */
package com.lanvedor.util;

import com.lanvedor.BaseActivity;

import java.util.ArrayList;

/** Splits a search query into its words, in lower case. */
public final class KeywordSplitter {
    private KeywordSplitter() {
    }

    public static ArrayList<String> split(String query, BaseActivity.StringResources strings) {
        ArrayList<String> keywords = new ArrayList<>();
        if (query != null) {
            for (String word : query.trim().toLowerCase().split("\\s+")) {
                // A query of only spaces trims to nothing, and split then returns one empty word,
                // which this skips; a null query gives an empty list.
                if (!word.isEmpty()) {
                    keywords.add(word);
                }
            }
        }
        return keywords;
    }
}
