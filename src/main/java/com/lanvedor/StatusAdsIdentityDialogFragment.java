package com.lanvedor;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lanvedor.statusads.StatusAd;

/**
 * Says who stands behind a profile ad: the advertiser's name, over the ad. source is how the user
 * asked for it ("tap_cta" or "swipe_up_cta").
 */
public final class StatusAdsIdentityDialogFragment extends DialogFragment {
    static final String ARG_AD = "ad";
    static final String ARG_SOURCE = "source";

    public static StatusAdsIdentityDialogFragment newInstance(StatusAd ad, String source) {
        StatusAdsIdentityDialogFragment fragment = new StatusAdsIdentityDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_AD, ad);
        args.putString(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StatusAd ad = getArguments().getParcelable(ARG_AD);
        return new AlertDialog.Builder(getActivity())
                .setTitle(ad.actor.name)
                .setMessage(ad.caption)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
