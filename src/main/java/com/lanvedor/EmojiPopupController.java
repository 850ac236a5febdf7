/*
 * Toggles the emoji picker of one text entry. The constructor hooks the emoji button to onClick,
 * which either hides the picker and brings back the keyboard, or hides the keyboard and shows the
 * picker inside EmojiPopupLayout. The picker is built on the first show and reused after that. The
 * controller is the picker's EmojiListener and passes deletes and picked emoji on to the listener
 * given to setEmojiListener, and search taps on to searchListener; while either is null, its
 * events are dropped.
 */
package com.lanvedor;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lanvedor.core.AppConfig;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.emoji.EmojiLoader;
import com.lanvedor.fonts.FontManager;
import com.lanvedor.gif_search.GifPreferences;
import com.lanvedor.util.ThreadUtil;

/**
 * Opens and closes the emoji picker of a text entry: the emoji button shows the picker in the
 * popup layout in place of the keyboard, and a second tap brings the keyboard back. Picked emoji
 * and deletes go to the emoji listener, the picker's search button to the search listener.
 */
public class EmojiPopupController implements View.OnClickListener, EmojiPicker.EmojiListener {
    private final Activity activity;
    private final EmojiLoader emojiLoader;
    private final AppConfig appConfig;
    private final EmojiPopupLayout popupLayout;
    private final EditText entry;
    /**
     * Null until the first show; kept afterwards so later shows reuse the same picker.
     */
    private EmojiPicker picker;
    private EmojiPicker.EmojiListener emojiListener;
    public SearchListener searchListener;

    public interface SearchListener {
        void onSearch();
    }

    public EmojiPopupController(Activity activity, GifPreferences gifPreferences, ThreadUtil threadUtil, EmojiHelper emojiHelper, FontManager fontManager, EmojiLoader emojiLoader, AppConfig appConfig,
                                AccountInfo accountInfo, EmojiPopupLayout popupLayout, ImageButton emojiButton, EditText entry, AppPreferences preferences) {
        this.activity = activity;
        this.emojiLoader = emojiLoader;
        this.appConfig = appConfig;
        this.popupLayout = popupLayout;
        this.entry = entry;
        // Only the emoji button is wired here; the picker itself is built lazily by show.
        emojiButton.setOnClickListener(this);
    }

    public void setEmojiListener(EmojiPicker.EmojiListener listener) {
        emojiListener = listener;
    }

    public boolean isShowing() {
        return popupLayout.isEmojiPopupShowing();
    }

    public void show() {
        // The keyboard is hidden first, so the picker appears in its place and the two are not
        // shown together.
        appConfig.getInputMethodManager().hideSoftInputFromWindow(entry.getWindowToken(), 0);
        if (picker == null) {
            // The controller is passed as the picker's listener, so picker events go through
            // onDelete and onEmojiSelected below.
            picker = new EmojiPicker(activity, emojiLoader.getEmojis(), this, new SearchClickListener());
        }
        // EmojiPopupLayout does nothing if this same picker is already showing.
        popupLayout.showEmojiPopup(picker);
    }

    public void dismiss() {
        popupLayout.hideEmojiPopup();
    }

    @Override
    public void onClick(View view) {
        // When the picker is open, the tap hides it. The entry takes focus before showSoftInput
        // because the input method opens only for a focused view.
        if (isShowing()) {
            dismiss();
            entry.requestFocus();
            appConfig.getInputMethodManager().showSoftInput(entry, 0);
        } else {
            show();
        }
    }

    @Override
    public void onDelete() {
        // With no listener set yet, the delete is dropped.
        if (emojiListener != null) {
            emojiListener.onDelete();
        }
    }

    @Override
    public void onEmojiSelected(int[] emoji) {
        if (emojiListener != null) {
            emojiListener.onEmojiSelected(emoji);
        }
    }

    /**
     * An inner class that reads searchListener at tap time, so a listener set after the picker was
     * built still takes effect.
     */
    final class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (searchListener != null) {
                searchListener.onSearch();
            }
        }
    }
}
