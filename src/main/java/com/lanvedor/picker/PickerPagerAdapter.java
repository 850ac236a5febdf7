/*
 * Adapts an array of PickerPage objects to a ViewPager, creating each page's view on demand and
 * tagging the view with the page's tag string. Positions are mirrored for right-to-left layouts,
 * so ViewPager position 0 shows the last array entry. After setPages replaces the array,
 * getItemPosition uses the tag-to-index map to keep, move or drop existing views. The shared
 * scroll listener set is attached to each page when it is instantiated and removed when it is
 * destroyed.
 */
package com.lanvedor.picker;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.util.Checks;

import java.util.HashMap;
import java.util.HashSet;

public final class PickerPagerAdapter extends PagerAdapter {

    private final HashSet<RecyclerView.OnScrollListener> scrollListeners;
    /**
     * Maps each page tag to its adapter index for the current array and is rebuilt by setPages; a
     * duplicated tag keeps the index of its last occurrence.
     */
    private final HashMap<String, Integer> tagIndexes;
    /**
     * Holds the index last reported per tag by getItemPosition, so repeat calls can answer
     * POSITION_UNCHANGED.
     */
    private final HashMap<String, Integer> lastIndexes;
    /**
     * Pages with a live view, keyed by tag; destroyItem uses it to find the page behind a view.
     */
    protected HashMap<String, PickerPage> pagesByTag;
    protected PickerPage[] pages;
    private final AccountInfo layoutConfig;

    public PickerPagerAdapter(AccountInfo accountInfo, PickerPage[] pickerPages) {
        layoutConfig = accountInfo;
        pages = pickerPages;

        scrollListeners = new HashSet<>();
        tagIndexes = new HashMap<>();
        lastIndexes = new HashMap<>();
        pagesByTag = new HashMap<>();
      
        setPages(this, pickerPages);
    }

    // Pages are laid out in reverse order for right-to-left layouts
    private int toAdapterIndex(int index) {
        if (this.layoutConfig.isLeftToRight()) {
            return index;
        }

        // Example: with 3 pages, index 0 maps to 2 and index 2 maps to 0.
        return this.pages.length - 1 - index;
    }

    public static void setPages(PickerPagerAdapter adapter, PickerPage[] pickerPages) {
        // The array must be set before the loop, because toAdapterIndex mirrors using its length.
        adapter.pages = pickerPages;

        adapter.tagIndexes.clear();

        for (int pickerIndex = 0; pickerIndex < pickerPages.length; pickerIndex++) {
            adapter.tagIndexes.put(pickerPages[pickerIndex].getPageTag(), adapter.toAdapterIndex(pickerIndex));
        }
    }

    @Override
    public final int getItemPosition(Object paramObject) {
        View pageView = (View) paramObject;
        String pageTag = (String) pageView.getTag();

        // A view whose tag is no longer in the array is dropped and its recorded index forgotten.
        if (!tagIndexes.containsKey(pageTag)) {
            lastIndexes.remove(pageTag);

            return POSITION_NONE;
        }

        int index = tagIndexes.get(pageTag);

        // The first time a tag is seen, its index is returned even if it has not moved; later
        // calls return POSITION_UNCHANGED until the index changes.
        if (lastIndexes.containsKey(pageTag) && index == lastIndexes.get(pageTag)) {
            return POSITION_UNCHANGED;
        }

        lastIndexes.put(pageTag, index);

        return index;

    }

    @Override
    public final Object instantiateItem(ViewGroup paramViewGroup, int position) {
        // Converts the ViewPager position to an array index; createView below receives that array
        // index, not the ViewPager position.
        position = toAdapterIndex(position);

        Checks.checkNotNull(pages[position]);

        View pageView = pages[position].createView(paramViewGroup, position);

        // Only listeners already registered are attached; a listener added later reaches only
        // pages instantiated after that.
        for (RecyclerView.OnScrollListener listener : scrollListeners) {
            pages[position].addScrollListener(listener);
        }

        String pageTag = pages[position].getPageTag();

        // The tag links the view back to its page in getItemPosition and destroyItem.
        pageView.setTag(pageTag);
        pagesByTag.put(pageTag, pages[position]);
        paramViewGroup.addView(pageView, 0);

        return pageView;
    }

    public final void addScrollListener(RecyclerView.OnScrollListener paramm) {
        if (!scrollListeners.contains(paramm)) {
            scrollListeners.add(paramm);
        }
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object pageView) {
        position = toAdapterIndex(position);
        View localView = (View) pageView;

        String pageTag = (String) localView.getTag();

        viewGroup.removeView(localView);

        // The page is found by the view's tag, not by position; with an unknown tag, neither
        // listener removal nor view teardown happens.
        PickerPage page = pagesByTag.remove(pageTag);

        if (page != null) {
            for (RecyclerView.OnScrollListener listener : scrollListeners) {
                page.removeScrollListener(listener);
            }

            page.destroyView(viewGroup, position, localView);
        }

    }

    @Override
    public final boolean isViewFromObject(View paramView, Object paramObject) {
        // instantiateItem returns the page view itself as the key object.
        return paramView == paramObject;
    }

    @Override
    public final int getCount() {
        return pages.length;
    }
}
