/*
 * Feeds a RecyclerView grid from one GifSearchResults list at a time. loadResults subscribes the
 * adapter to the list, and onResultsChanged then refreshes the grid and informs the
 * GifAdapterCallback. Binding a cell asks GifPreferences for the GIF's preview file, and
 * PreviewListener decodes it into the cell. Because cells are recycled, each cell stores the URL
 * it is waiting for, and late answers for other URLs are dropped. Taps go through GifViewHolder to
 * GifSearchCallback.
 */
package com.lanvedor.gif_search;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedor.core.AppConfig;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.gif_search.callback.GifSearchCallback;

import java.io.File;

/**
 * The grid of a trending or search list: one cell per GIF, its preview fetched through the GIF
 * cache; nearing the list's end fetches the next page. A tapped GIF goes to the search callback.
 */
public final class GifPickerAdapter extends RecyclerView.Adapter<GifPickerAdapter.GifViewHolder> implements ResultsListener {
    private final LayoutInflater inflater;
    private final GifPreferences gifSearchManager;
    private final FieldStatsLogger stats;
    private final AppConfig config;
    private final AccountInfo accountInfo;
    final GifSearchCallback gifSearchCallback;
    private final int previewSize;
    public GifAdapterCallback callback;
    GifSearchResults results;

    public GifPickerAdapter(LayoutInflater inflater, GifPreferences gifSearchManager, FieldStatsLogger stats, AppConfig config, AccountInfo accountInfo, GifSearchCallback gifSearchCallback, int previewSize) {
        this.inflater = inflater;
        this.gifSearchManager = gifSearchManager;
        this.stats = stats;
        this.config = config;
        this.accountInfo = accountInfo;
        this.gifSearchCallback = gifSearchCallback;
        this.previewSize = previewSize;
    }

    /** Shows the list, from now on following its pages; a list that already holds some reports at once. */
    public void loadResults(GifSearchResults results) {
        // Leaving the old list's listeners stops that list from holding this adapter; any report
        // it still sends is dropped by the identity check in onResultsChanged.
        if (this.results != null) {
            this.results.listeners.remove(this);
        }
        this.results = results;
        results.listeners.add(this);
        notifyDataSetChanged();
        // A list that already has items, or has already finished, may never change again, so it is
        // reported here rather than waiting for a listener call.
        if (results.size() > 0 || results.complete) {
            onResultsChanged(results);
        }
    }

    /** Every GIF takes one column. */
    public boolean isFullSpanItem(int position) {
        return false;
    }

    @Override
    public void onResultsChanged(GifSearchResults changed) {
        if (changed != results) {
            return;
        }
        notifyDataSetChanged();
        if (callback != null) {
            callback.onResultsLoaded(!changed.complete);
        }
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GifItemViewHolder item = new GifItemViewHolder(parent.getContext());
        // Every cell fills the column width and is previewSize pixels tall, whatever the GIF's
        // proportions.
        item.view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewSize));
        return new GifViewHolder(gifSearchCallback, item);
    }

    @Override
    public void onBindViewHolder(GifViewHolder holder, int position) {
        GifResult gif = results.getItem(position);
        holder.gif = gif;
        // Records which URL this cell now waits for; PreviewListener compares against it when the
        // file arrives.
        holder.item.query = gif.previewUrl;
        // Clears the previous GIF's picture so that a recycled cell shows nothing while the new
        // preview loads.
        holder.item.gifView.setImageDrawable(null);
        gifSearchManager.loadFile(gif.previewUrl, new PreviewListener(holder.item));
    }

    public static final class GifViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final GifSearchCallback gifSearchCallback;
        final GifItemViewHolder item;
        GifResult gif;

        GifViewHolder(GifSearchCallback gifSearchCallback, GifItemViewHolder item) {
            super(item.view);
            this.gifSearchCallback = gifSearchCallback;
            this.item = item;
            item.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // gif stays null until the first bind, so a tap before that is ignored.
            if (gif != null) {
                gifSearchCallback.onGifSelected(gif);
            }
        }
    }

    /** Puts a fetched preview into its cell, unless the cell has moved on to another GIF. */
    static final class PreviewListener implements GifPreferences.FileListener {
        private final GifItemViewHolder item;

        PreviewListener(GifItemViewHolder item) {
            this.item = item;
        }

        @Override
        public void onFileReady(String url, File file, byte[] data) {
            // A null file means the fetch failed. A URL mismatch means the cell was rebound: bound
            // to A, then to B, A's answer arrives and is skipped, so B's cell never shows A.
            if (file != null && url.equals(item.query)) {
                item.gifView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
        }
    }
}
