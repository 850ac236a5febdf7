/*
 * Builds a vertical panel from the emoji_picker layout. Its search button goes to the caller's
 * click listener, its delete button to EmojiListener.onDelete, and its grid to
 * EmojiListener.onEmojiSelected. EmojiAdapter serves the emoji as int arrays, and the grid's click
 * listener reads the tapped item back through that adapter, so the array handed on is the list's
 * own element.
 */
package com.lanvedor;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvedor.emoji.EmojiLoader;

import java.util.List;

/**
 * The emoji popup's content: a search and a delete button over a grid of emoji. A tap on an emoji
 * or on delete goes to the picker's listener.
 */
public final class EmojiPicker extends LinearLayout {
    public final GridView grid;

    /**
     * EmojiPopupController implements this and forwards both calls to its own listener.
     */
    public interface EmojiListener {
        void onDelete();

        void onEmojiSelected(int[] emoji);
    }

    public EmojiPicker(Context context, List<int[]> emojis, EmojiListener listener, View.OnClickListener onSearch) {
        super(context);
        setOrientation(VERTICAL);
        // inflate adds the layout's views as children of this panel, so the findViewById calls
        // below find them only after this line.
        inflate(context, R.layout.emoji_picker, this);
        findViewById(R.id.emoji_search_btn).setOnClickListener(onSearch);
        findViewById(R.id.emoji_delete_btn).setOnClickListener(new DeleteClickListener(listener));
        grid = (GridView) findViewById(R.id.emoji_grid);
        grid.setAdapter(new EmojiAdapter(emojis));
        grid.setOnItemClickListener(new EmojiClickListener(listener));
    }

    static final class DeleteClickListener implements View.OnClickListener {
        private final EmojiListener listener;

        DeleteClickListener(EmojiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onDelete();
        }
    }

    /** Hands the tapped emoji of a grid of EmojiAdapter to the listener. */
    public static final class EmojiClickListener implements AdapterView.OnItemClickListener {
        private final EmojiListener listener;

        public EmojiClickListener(EmojiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition goes through the grid's adapter to getItem, so the listener gets
            // the same int array held in the list.
            listener.onEmojiSelected((int[]) parent.getItemAtPosition(position));
        }
    }

    /** One cell per emoji, showing the emoji as text. */
    public static final class EmojiAdapter extends BaseAdapter {
        private final List<int[]> emojis;

        public EmojiAdapter(List<int[]> emojis) {
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public int[] getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, as the list has no other key for an emoji.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when the grid offers a TextView, otherwise makes one.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            // Size and text are set on every call, because a reused cell still shows the emoji it
            // held before.
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            // The emoji's int array is turned into displayable text by EmojiLoader.toText.
            cell.setText(EmojiLoader.toText(getItem(position)));
            return cell;
        }
    }
}
