/*
 * Builds a confirmation dialog whose positive button passes the share id and raw chat jid from the
 * arguments to StopLiveLocationClickListener; cancel only dismisses. The arguments are read when
 * the dialog is built, so they survive the fragment being recreated.
 */
package com.lanvedor;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lanvedor.jid.JidFactory;
import com.lanvedor.location.LocationCache;

/**
 * Asks whether to stop sharing the live location (its id) in a chat (its raw jid); "stop" ends it.
 */
public class StopLiveLocationDialogFragment extends DialogFragment {
    /**
     * Process-wide singletons taken when the fragment is constructed; the click listener receives
     * this fragment and can reach them through it.
     */
    final LocationCache liveLocationManager = LocationCache.getInstance();
    final JidFactory jidResolver = JidFactory.getInstance();

    public static StopLiveLocationDialogFragment newInstance(String id, String chat) {
        StopLiveLocationDialogFragment fragment = new StopLiveLocationDialogFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        // The chat is stored under "jid", and onCreateDialog reads the same key.
        args.putString("jid", chat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.live_location_stop_ask)
                .setPositiveButton(R.string.live_location_stop, new StopLiveLocationClickListener(this, getArguments().getString("id"), getArguments().getString("jid")))
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
