/*
 * Wraps a search holder view and a toolbar so that only one of them shows, and forwards every edit
 * of the holder's search_src_text field to a SearchView query listener. The holder's visibility is
 * the only state: isOpen reads it, saveState stores it and restoreState reopens from it.
 */
package com.lanvedor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * The search bar of a list screen: it takes the toolbar's place while open, and tells its listener
 * each change of the typed query.
 */
public final class SearchHelper {
    private final Activity activity;
    private final View searchHolder;
    private final Toolbar toolbar;
    private final EditText queryView;

    public SearchHelper(Activity activity, BaseActivity.StringResources strings, View searchHolder, Toolbar toolbar, final SearchView.OnQueryTextListener listener) {
        this.activity = activity;
        this.searchHolder = searchHolder;
        this.toolbar = toolbar;
        // The holder must contain an EditText with id search_src_text, or the cast or the listener
        // registration below throws.
        this.queryView = (EditText) searchHolder.findViewById(R.id.search_src_text);
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, including the clear done by close, so the listener
                // then receives an empty string.
                listener.onQueryTextChange(s.toString());
            }
        });
    }

    public boolean isOpen() {
        return searchHolder.getVisibility() == View.VISIBLE;
    }

    public void open() {
        searchHolder.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        queryView.requestFocus();
    }

    /** Clears the query, which shows the whole list again, and gives the toolbar back. */
    public void close(boolean animate) {
        queryView.setText("");
        searchHolder.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("search_open", isOpen());
    }

    public void restoreState(Bundle savedState) {
        // A null bundle, as on a first start, leaves the search closed.
        if (savedState != null && savedState.getBoolean("search_open")) {
            open();
        }
    }
}
