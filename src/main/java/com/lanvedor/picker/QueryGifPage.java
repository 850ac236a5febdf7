/*
 * GIF page for one search query. Every load asks the search provider for that query, and the query
 * string serves as both the page tag and the title. Two pages with the same query therefore share
 * one tag in the pager adapter.
 */
package com.lanvedor.picker;

import android.app.Activity;
import android.view.LayoutInflater;

import com.lanvedor.core.AppConfig;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.gif_search.GifPreferences;
import com.lanvedor.gif_search.GifSearchProvider;
import com.lanvedor.gif_search.GifSearchResults;
import com.lanvedor.gif_search.callback.GifSearchCallback;

public final class QueryGifPage extends GifPickerPage {
    private GifSearchProvider gifSource;
    /**
     * Fixed for the page's life; it is also the key under which the pager adapter tracks this
     * page.
     */
    private String query;

    public QueryGifPage(Activity activity, GifPreferences gifSearchManager, FieldStatsLogger stats, LayoutInflater inflater, AppConfig config, AccountInfo accountInfo, GifSearchProvider gifSource, GifSearchCallback gifSearchCallback, String searchQuery) {
        super(activity, gifSearchManager, stats, inflater, config, accountInfo, gifSearchCallback);
        this.gifSource = gifSource;
        query = searchQuery;
    }

    @Override
    public final GifSearchResults getGifSource() {
        return gifSource.search(query, true);
    }

    @Override
    public final String getPageTag() {
        return query;
    }

    @Override
    public final String getTitle() {
        return query;
    }
}
