/*
 * Holds one GIF search item view, inflated from gif_search_item_view without a parent, with its
 * GifImageView found once. The query and a_2 fields are left unset by the constructor.
 */
package com.lanvedor.gif_search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvedor.R;
import com.lanvedor.ViewInflater;
import com.lanvedor.core.account.AccountInfo;

import pl.droidsonroids.gif.GifImageView;

final class GifItemViewHolder {
    String query;
    pl.droidsonroids.gif.a_2 gifDrawable;
    final View view;
    final GifImageView gifView;

    GifItemViewHolder(Context context) {
        this.view = ViewInflater.inflate(AccountInfo.getInstance(), LayoutInflater.from(context), R.layout.gif_search_item_view, null, false);
        this.gifView = (GifImageView) this.view.findViewById(R.id.gif);
    }
}
