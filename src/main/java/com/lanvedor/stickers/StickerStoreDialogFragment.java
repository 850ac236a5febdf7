/*
 * Shows a list dialog of the installed packs, scanned from disk each time it is built and sorted
 * by name without regard to case, each row a formatted delete label. Tapping a row asks
 * StickerManager to delete that pack, and the deletion then runs in the background. The same
 * sorted list feeds both the labels and DeletePackListener, so the tapped row index maps straight
 * to its pack.
 */
package com.lanvedor.stickers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lanvedor.R;

import java.util.Collections;
import java.util.List;

/**
 * The sticker store: the installed packs by name; picking one deletes it from the phone.
 */
public final class StickerStoreDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<StickerPack> packs = StickerRepository.getInstance().getInstalledPacks();
        // Sorting must happen before the labels are built, or row positions would not match the
        // packs the listener holds.
        Collections.sort(packs, new StickerPackComparator(false));
        String[] names = new String[packs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(R.string.sticker_store_delete_pack, packs.get(i).name);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sticker_store_title)
                .setItems(names, new DeletePackListener(packs))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    static final class DeletePackListener implements DialogInterface.OnClickListener {
        private final List<StickerPack> packs;

        DeletePackListener(List<StickerPack> packs) {
            this.packs = packs;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // There is no confirmation step: the tap alone starts the deletion, and a setItems
            // dialog closes on the tap.
            StickerManager.getInstance().deletePack(packs.get(which).id);
        }
    }
}
