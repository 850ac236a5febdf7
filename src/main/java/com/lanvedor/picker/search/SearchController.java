package com.lanvedor.picker.search;

import android.support.v4.app.DialogFragment;

import com.lanvedor.stickers.Sticker;

import java.util.List;

/**
 * What a picker's search looks through, and the search dialog when one is open.
 */
public final class SearchController {
    public List<Sticker> stickers;
    public DialogFragment dialog;
}
