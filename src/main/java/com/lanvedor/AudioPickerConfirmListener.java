/*
 * Turns the audio items picked in the picker into a result for the calling activity once the send
 * confirmation is accepted. Each selected item's id is appended to the external audio content URI,
 * and the finished list is returned through the fragment's host activity, which is then closed.
 */
package com.lanvedor;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

final class AudioPickerConfirmListener implements DialogInterface.OnClickListener {

    private final AudioPickerActivity.SendConfirmationDialogFragment fragment;
    /**
     * Keyed map of the current selection. Only its values are read, and each value must be an
     * AudioPickerActivity.AudioItem or the cast in onClick fails.
     */
    private final HashMap selected;

    AudioPickerConfirmListener(AudioPickerActivity.SendConfirmationDialogFragment fragment, HashMap selected) {
        this.fragment = fragment;
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogFragment fragment = this.fragment;
        HashMap selected = this.selected;
        ArrayList arrayList = new ArrayList();
        for (AudioPickerActivity.AudioItem audioItem : (Collection<AudioPickerActivity.AudioItem>) selected.values()) {
            arrayList.add(ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioItem.id));
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("result_uris", arrayList);
        // The result is set only when getActivity() is non-null. -1 is Activity.RESULT_OK, and the URI list
        // travels under "result_uris".
        if (fragment.getActivity() != null) {
            fragment.getActivity().setResult(-1, intent);
            fragment.getActivity().finish();
        }
    }
}
