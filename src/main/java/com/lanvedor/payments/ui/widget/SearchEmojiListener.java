package com.lanvedor.payments.ui.widget;

import com.lanvedor.EmojiPicker;

/**
 * The emoji search's listener on the payment note: an emoji found by search goes into the note as
 * one picked from the emoji popup does.
 */
final class SearchEmojiListener implements EmojiPicker.EmojiListener {
    private final EmojiPicker.EmojiListener noteListener;

    SearchEmojiListener(EmojiPicker.EmojiListener noteListener) {
        this.noteListener = noteListener;
    }

    @Override
    public void onDelete() {
        noteListener.onDelete();
    }

    @Override
    public void onEmojiSelected(int[] emoji) {
        noteListener.onEmojiSelected(emoji);
    }
}
