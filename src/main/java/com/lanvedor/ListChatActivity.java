/*
 * Activity base that hosts a single ListView, inflating the default list layout on demand.
 * onContentViewReady finds the list and its optional empty view, wires the click listener,
 * reapplies any saved adapter after content is replaced, and posts attachRunnable. onDestroy
 * removes that runnable.
 */
package com.lanvedor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvedor.util.Checks;

public class ListChatActivity extends ChatBaseActivity {
    /**
     * Kept so that onContentViewReady can reattach the adapter to a new ListView after the content
     * view is replaced.
     */
    ListAdapter listAdapter;
    ListView listView;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * False until the first onContentViewReady. From then on, each later content change reapplies
     * listAdapter.
     */
    private boolean contentInflated = false;
    private Runnable attachRunnable = new ListReadyRunnable(this);
    private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);

    /**
     * listView is assigned only in onContentViewReady. Callers that need the list rely on this
     * fallback inflating android.R.layout.list_content.
     */
    private void ensureListView() {
        if (listView == null) {
            setContentView(android.R.layout.list_content);
        }
    }

    /**
     * Synchronized on the activity, so concurrent calls cannot interleave inflation and adapter
     * assignment.
     */
    public void setListAdapter(ListAdapter listAdapter) {
        synchronized (this) {
            ensureListView();
            this.listAdapter = listAdapter;
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Throws through checkNotNull if the list is still unset after the fallback inflation.
     */
    public final ListView getListView() {
        ensureListView();
        return Checks.checkNotNull(listView);
    }

    /** A row of the list was tapped. */
    protected void onListItemClick(ListView listView, View view, int position, long id) {
    }

    @Override
    public final void onContentViewReady() {
        super.onContentViewReady();
        View findViewById = findViewById(android.R.id.empty);
        listView = (ListView) findViewById(android.R.id.list);
        if (listView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }
        if (findViewById != null) {
            listView.setEmptyView(findViewById);
        }
        listView.setOnItemClickListener(itemClickListener);
        // Skipped on the first call, when no adapter has been stored from earlier content.
        if (contentInflated) {
            setListAdapter(listAdapter);
        }
        // Posted on every content change, so a new runnable is queued each time. It runs after the
        // current main-thread work finishes.
        mainHandler.post(attachRunnable);
        contentInflated = true;
    }

    @Override
    public void onDestroy() {
        // Removing the pending runnable keeps it from running against a destroyed activity.
        mainHandler.removeCallbacks(attachRunnable);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // The list must exist before the superclass restores saved state into it.
        ensureListView();
        super.onRestoreInstanceState(bundle);
    }
}
