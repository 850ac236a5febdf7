/*
 * Builds the sticker picker inside the given view, with a search field over a four-column grid fed
 * by ShapeProvider. Each change in the field reruns the query through setQuery, which replaces the
 * adapter's list and rebinds the whole grid. Each bound cell gets its image through ShapeLoader,
 * and a tap on a cell hands a new StickerShape for that cell's sticker to the listener.
 * ShapePickerHeaderLayoutListener reads header and headerInToolbar to widen the header once it
 * sits in the toolbar.
 */
package com.lanvedor.doodle.shapepicker;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvedor.R;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.doodle.shapes.Shape;
import com.lanvedor.doodle.shapes.StickerShape;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.stickers.Sticker;
import com.lanvedor.stickers.StickerManager;
import com.lanvedor.stickers.StickerManager2;
import com.lanvedor.stickers.StickerRepository;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The doodle's shape picker: a search field over a grid of the installed stickers; a tap on one
 * hands its shape to the listener.
 */
public final class ShapePicker {
    public final Context context;
    public final RelativeLayout container;
    public final View header;
    public final View tabs;
    public final EditText searchField;
    public final RecyclerView recyclerView;
    /**
     * Starts with an empty list, so the grid shows nothing until setQuery runs.
     */
    public final ShapeAdapter adapter = new ShapeAdapter();
    public final boolean canMoveHeader;
    public boolean headerInToolbar;
    public int color;
    public float minSize;
    private final ShapeProvider shapeProvider;
    private final ShapeLoader shapeLoader;
    private final ShapeListener listener;

    /** Told of the shape picked. */
    public interface ShapeListener {
        void onShapeSelected(Shape shape);
    }

    /**
     * The view must be a RelativeLayout, and the search and list ids must name an EditText and a
     * RecyclerView, or the casts fail.
     */
    public ShapePicker(Activity activity, ThreadUtil threadUtil, BackgroundExecutor backgroundExecutor, EmojiHelper emojiHelper, AccountInfo localeManager, StickerManager2 stickerManager2, StickerManager stickerManager, StickerRepository stickerRepository, ShapeProvider shapeProvider, ShapeLoader shapeLoader, View view, ShapeListener listener, boolean canMoveHeader) {
        this.context = activity;
        this.shapeProvider = shapeProvider;
        this.shapeLoader = shapeLoader;
        this.listener = listener;
        this.canMoveHeader = canMoveHeader;
        this.container = (RelativeLayout) view;
        this.header = view.findViewById(R.id.shape_picker_header);
        this.tabs = view.findViewById(R.id.shape_picker_tabs);
        this.searchField = (EditText) view.findViewById(R.id.shape_picker_search);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.shape_picker_list);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(adapter);
        // Every edit requeries, so clearing the field shows the whole list again, because
        // ShapeProvider returns every installed sticker for an empty query.
        searchField.addTextChangedListener(new QueryWatcher());
    }

    /** Shows the stickers that match the query. */
    public void setQuery(String query) {
        // The list is replaced instead of edited, so notifyDataSetChanged is needed to rebind
        // every cell.
        adapter.stickers = shapeProvider.getStickers(query);
        adapter.notifyDataSetChanged();
    }

    final class QueryWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit with the field's full text, not just the changed part.
            setQuery(s.toString());
        }
    }

    /** The grid's cells; observable redraws them, for a new color or size. */
    public final class ShapeAdapter extends RecyclerView.Adapter<CellHolder> {
        /**
         * Lets a new color or size rebind all cells through notifyChanged.
         */
        public final Observable observable = new Observable();
        List<Sticker> stickers = new ArrayList<>();

        @Override
        public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView cell = new ImageView(parent.getContext());
            // Cells are square, sized from the shape_picker_item dimension.
            int size = parent.getResources().getDimensionPixelSize(R.dimen.shape_picker_item);
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new CellHolder(cell);
        }

        @Override
        public void onBindViewHolder(CellHolder holder, int position) {
            // The holder keeps the sticker so a click uses the sticker bound last, even after the
            // cell is reused.
            holder.sticker = stickers.get(position);
            // ShapeLoader clears the old image and tags the cell with this sticker, so a late
            // decode meant for the cell's previous sticker is dropped.
            shapeLoader.load(holder.sticker, (ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    public final class Observable {
        public void notifyChanged() {
            adapter.notifyDataSetChanged();
        }
    }

    final class CellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Sticker sticker;

        CellHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Each tap creates a new shape, so picking the same sticker twice gives two separate
            // shapes.
            listener.onShapeSelected(new StickerShape(sticker));
        }
    }
}
