/*
 * Drives the sticker picker's tab strip as a PickerListener on a PickerPager. setPages fills a
 * horizontal RecyclerView with one text tab per page. onPageSelected stores the index, rebinds the
 * tabs and scrolls the chosen one into view. A tab tap calls back into the pager once onAttach has
 * supplied it. The adapter reads selectedIndex from the header each time it binds, so the two
 * share that state, and the list runs reversed for right-to-left layouts.
 */
package com.lanvedor.stickers.picker;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.picker.PickerListener;
import com.lanvedor.picker.PickerPager;
import com.lanvedor.stickers.picker.pages.StickerPage;

/**
 * The sticker picker's header: a tab for each page, the shown one marked; a tap on a tab shows
 * its page.
 */
final class StickerHeader implements PickerListener {
    final View headerView;
    final View tabStrip;
    final RecyclerView tabList;
    final AccountInfo accountInfo;
    final TabAdapter tabAdapter = new TabAdapter(this);
    /**
     * -1 matches no position, so no tab is marked until the pager reports a page.
     */
    int selectedIndex = -1;
    /**
     * Null until onAttach; taps before then do nothing.
     */
    PickerPager pager;

    StickerHeader(Context context, AccountInfo accountInfo, ViewGroup holder) {
        this.accountInfo = accountInfo;
        this.headerView = holder.findViewById(R.id.sticker_picker_header);
        this.tabList = holder.findViewById(R.id.sticker_tab_list);
        // Same view as tabList; there is no separate strip view.
        this.tabStrip = tabList;
        // The reverse flag follows isRtl, so in right-to-left layouts the first tab sits at the
        // right edge.
        tabList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, accountInfo.isRtl()));
        tabList.setAdapter(tabAdapter);
    }

    void setPages(StickerPage[] pages) {
        tabAdapter.pages = pages;
        // The whole array is swapped and every tab rebound; selectedIndex is kept, and if it is
        // past the new array's end no tab is marked.
        tabAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(PickerPager pickerPager) {
        pager = pickerPager;
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        // Rebinding everything restyles both the old and the new selected tab, since the previous
        // index is not kept.
        tabAdapter.notifyDataSetChanged();
        tabList.scrollToPosition(position);
    }

    @Override
    public View getView() {
        return headerView;
    }

    static final class TabAdapter extends RecyclerView.Adapter<TabHolder> {
        final StickerHeader header;
        /**
         * Empty until setPages, so the strip starts with no tabs and never holds a null array.
         */
        StickerPage[] pages = new StickerPage[0];

        TabAdapter(StickerHeader header) {
            this.header = header;
        }

        @Override
        public int getItemCount() {
            return pages.length;
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            // Tabs are as tall as this dimension, at least as wide, and padded by a quarter of it
            // on each side; for example, a size of 48 px gives 12 px padding.
            int size = parent.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_picker_header_item);
            tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
            tab.setMinWidth(size);
            tab.setPadding(size / 4, 0, size / 4, 0);
            tab.setGravity(android.view.Gravity.CENTER);
            return new TabHolder(tab);
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int position) {
            TextView tab = (TextView) holder.itemView;
            tab.setText(pages[position].getTitle());
            tab.setSelected(position == header.selectedIndex);
            // Fixed ARGB literals, picked by whether this tab is the selected one, not read from
            // the theme.
            tab.setTextColor(position == header.selectedIndex ? 0xff075e54 : 0xff8a8a8a);
            // A new listener on each bind carries the position this holder now shows, so a
            // recycled holder never keeps an old one.
            tab.setOnClickListener(new TabClickListener(header, position));
        }
    }

    static final class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(View view) {
            super(view);
        }
    }

    static final class TabClickListener implements View.OnClickListener {
        private final StickerHeader header;
        private final int position;

        TabClickListener(StickerHeader header, int position) {
            this.header = header;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Without an attached pager a tap is ignored instead of failing.
            if (header.pager != null) {
                header.pager.selectPageAnimated(position);
            }
        }
    }
}
