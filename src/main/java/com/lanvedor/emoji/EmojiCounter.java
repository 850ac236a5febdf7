package com.lanvedor.emoji;

/** Counts the characters of a text as a reader sees them: a character or an emoji each count one. */
public final class EmojiCounter {
    private EmojiCounter() {
    }

    public static int countEmoji(CharSequence text) {
        java.text.BreakIterator it = java.text.BreakIterator.getCharacterInstance();
        it.setText(text.toString());
        int count = 0;
        while (it.next() != java.text.BreakIterator.DONE) {
            count++;
        }
        return count;
    }
}
