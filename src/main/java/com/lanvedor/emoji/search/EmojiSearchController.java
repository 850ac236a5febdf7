/*
 * Connects a search panel's field and result grid to EmojiLoader.search. The constructor attaches
 * both listeners, and the activity and helper arguments are not stored. Each text change replaces
 * the grid's adapter with a new one holding the matches. A tap on a result hides the panel, then
 * passes the tapped code-point array to emojiListener.
 */
package com.lanvedor.emoji.search;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.lanvedor.EmojiPicker;
import com.lanvedor.EmojiPopupController;
import com.lanvedor.TextWatcherAdapter;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.emoji.EmojiLoader;

import java.util.ArrayList;

/**
 * Runs the emoji search panel: showing it closes the emoji popup; what is typed lists the emoji
 * whose names hold each word; a tap on one hands it to the emoji listener and closes the panel.
 */
public class EmojiSearchController {
    private final EmojiSearchContainer container;
    private final EmojiPopupController popupController;
    private final EmojiLoader emojiLoader = EmojiLoader.getInstance();
    /**
     * Public and set from outside. While it is null, a tap on a result only hides the panel.
     */
    public EmojiPicker.EmojiListener emojiListener;

    public EmojiSearchController(EmojiSearchContainer container, EmojiPopupController popupController, Activity activity, EmojiHelper emojiHelper) {
        this.container = container;
        this.popupController = popupController;
        container.searchField.addTextChangedListener(new QueryWatcher());
        container.results.setOnItemClickListener(new ResultClickListener());
    }

    public void show() {
        popupController.dismiss();
        container.setVisibility(View.VISIBLE);
        // Clearing the field fires QueryWatcher. It installs an empty adapter, so results from an
        // earlier search are not shown again.
        container.searchField.setText("");
        container.searchField.requestFocus();
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    final class QueryWatcher extends TextWatcherAdapter {
        @Override
        public void afterTextChanged(Editable editable) {
            String query = editable.toString().trim();
            // A blank query gets an empty list instead of a call to search, which would return
            // every emoji for it. A new adapter is made on every change.
            container.results.setAdapter(new EmojiPicker.EmojiAdapter(query.isEmpty() ? new ArrayList<int[]>() : emojiLoader.search(query)));
        }
    }

    final class ResultClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int[] emoji = (int[]) parent.getItemAtPosition(position);
            // The panel is hidden first, so it is already gone when the listener receives the
            // emoji.
            hide();
            if (emojiListener != null) {
                emojiListener.onEmojiSelected(emoji);
            }
        }
    }
}
