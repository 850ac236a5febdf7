package com.lanvedor.emoji.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lanvedor.R;

/**
 * The emoji search panel: a search field over the grid of the emoji whose names match it.
 */
public class EmojiSearchContainer extends LinearLayout {
    public final EditText searchField;
    public final GridView results;

    public EmojiSearchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.emoji_search_panel, this);
        searchField = (EditText) findViewById(R.id.emoji_search_field);
        results = (GridView) findViewById(R.id.emoji_search_results);
    }
}
