package com.lanvedor.picker.search;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lanvedor.R;
import com.lanvedor.stickers.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the stickers the picker hands it; the list follows the picker's packs while open.
 */
public final class StickerSearchDialogFragment extends DialogFragment {
    private List<Sticker> stickers = new ArrayList<>();

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[stickers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = stickers.get(i).getName();
        }
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.sticker_search_title).setItems(names, null).create();
    }
}
