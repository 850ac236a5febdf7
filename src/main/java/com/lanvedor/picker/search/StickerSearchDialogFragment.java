/*
 * Shows the names of a sticker list as rows of an alert dialog, one row per sticker in list order.
 * setStickers may be called before or after onCreateDialog. Before, it only stores the list for
 * onCreateDialog to read. After, it also replaces the adapter's rows in place, so the open dialog
 * follows the new list.
 */
package com.lanvedor.picker.search;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.lanvedor.R;
import com.lanvedor.stickers.Sticker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches the stickers the picker hands it; the list follows the picker's packs while open.
 */
public final class StickerSearchDialogFragment extends DialogFragment {
    /**
     * Starts empty rather than null, so onCreateDialog can build an empty dialog before any
     * setStickers call.
     */
    private List<Sticker> stickers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        // The adapter exists only once onCreateDialog has run. Until then the stored list is all
        // that changes, and onCreateDialog reads it later.
        if (adapter != null) {
            adapter.clear();
            for (Sticker sticker : stickers) {
                adapter.add(sticker.getName());
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[stickers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = stickers.get(i).getName();
        }
        // The names go into a new ArrayList because the list from Arrays.asList has a fixed size,
        // and the clear and add calls in setStickers would fail on it.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, new ArrayList<>(Arrays.asList(names)));
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.sticker_search_title).setAdapter(adapter, null).create();
    }
}
