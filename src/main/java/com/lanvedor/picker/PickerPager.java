/*
 * Drives a ViewPager of picker pages and translates between logical page positions and the
 * ViewPager's own indices, which run backwards when the layout is right-to-left. setAdapter must
 * come before page selection and position queries, since both read the adapter's page count. The
 * adapter receives two scroll listeners: one raises the listener view's elevation as a page's grid
 * scrolls down, and the other forwards scroll events to the callback given at construction. Page
 * changes update currentIndex and are reported in logical positions to onPageSelected and to the
 * attached PickerListener.
 */
package com.lanvedor.picker;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvedor.R;
import com.lanvedor.core.locale.AccountInfo;

public abstract class PickerPager {

    protected final AccountInfo layoutConfig;
    protected final Context context;
    PickerPagerAdapter adapter;
    /**
     * Raw ViewPager index of the selected page, not mirrored; it starts at 0 and changes only
     * through the page change listener.
     */
    int currentIndex;
    protected LayoutInflater inflater;
    PickerListener listener;
    public final ViewPager viewPager;
  
    private final RecyclerView.OnScrollListener pageScrollHandler = new RecyclerView.OnScrollListener() {
        private void updateScrollProgress(RecyclerView paramRecyclerView) {
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
          
            if (listener == null) {
                return;
            }

            // The maximum elevation scales with screen density: at density 2 it is 0.5 + 2 × 0.8 =
            // 2.1.
            float density = 0.5F + paramRecyclerView.getContext().getResources().getDisplayMetrics().density * 0.8F;
            // Progress reaches 1 after scrolling one third of an item size. With a 90 px item, a
            // 15 px offset gives 15 / 30 = 0.5, so in the density-2 case the elevation becomes
            // 1.05.
            float progress = Math.min((float)paramRecyclerView.computeVerticalScrollOffset()
                / (paramRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.emoji_picker_item) / 3.0F), 1.0F);

            // Only a progress inside 0..1 scales the elevation; any other value leaves the full
            // amount.
            if (progress >= 0.0F && progress <= 1.0F) {
                density *= progress;
            }

            ViewCompat.setElevation(listener.getView(), density);
        }

        @Override
        public final void onScrollStateChanged(RecyclerView paramRecyclerView, int paramInt) {
            super.onScrollStateChanged(paramRecyclerView, paramInt);
            updateScrollProgress(paramRecyclerView);
        }

        @Override
        public final void onScrolled(RecyclerView paramRecyclerView, int paramInt1, int paramInt2) {
            super.onScrolled(paramRecyclerView, paramInt1, paramInt2);
            updateScrollProgress(paramRecyclerView);
        }
    };
  
    /**
     * Passes both scroll events unchanged to scrollCallback, which may be null.
     */
    private final RecyclerView.OnScrollListener scrollForwarder = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(RecyclerView paramRecyclerView, int paramInt) {
            super.onScrollStateChanged(paramRecyclerView, paramInt);

            if (scrollCallback != null) {
                scrollCallback.onScrollStateChanged(paramRecyclerView, paramInt);
            }
        }

        @Override
        public final void onScrolled(RecyclerView paramRecyclerView, int paramInt1, int paramInt2) {
            super.onScrolled(paramRecyclerView, paramInt1, paramInt2);

            if (scrollCallback != null) {
                scrollCallback.onScrolled(paramRecyclerView, paramInt1, paramInt2);
            }
        }
    };
  
    RecyclerView.OnScrollListener scrollCallback;

    public PickerPager(Context context, AccountInfo accountInfo, ViewGroup pickerLayout, int pagerId, RecyclerView.OnScrollListener scrollCallback) {
        this.context = context;
        this.layoutConfig = accountInfo;
        inflater = LayoutInflater.from(context);
        viewPager = (ViewPager) pickerLayout.findViewById(pagerId);
        this.scrollCallback = scrollCallback;

        // Registered once for the pager's lifetime; it reads the adapter field at call time, so a
        // later setAdapter is picked up.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int i) {

            }

            @Override
            public final void onPageScrolled(int i, float f, int i1) {

            }

            @Override
            public final void onPageSelected(int paramInt) {
                PickerPagerAdapter localPickerPagerAdapter = adapter;
                int targetIndex = paramInt;

                currentIndex = paramInt;

                // Right-to-left mirroring: with 4 pages, ViewPager index 0 is logical page 4 - 0 -
                // 1 = 3.
                if (!accountInfo.isLeftToRight()) {
                    targetIndex = localPickerPagerAdapter.getCount() - paramInt - 1;
                }

                PickerPager.this.onPageSelected(targetIndex);

                if (listener != null) {
                    listener.onPageSelected(targetIndex);
                }
            }
        });
    }

    /**
     * Hook for subclasses, called with the logical position before the PickerListener is told.
     */
    protected void onPageSelected(int position) {
    }

    /**
     * Returns the logical position, mirroring the ViewPager index for right-to-left layouts in the
     * same way as onPageSelected.
     */
    public final int getCurrentPage() {
        if (layoutConfig.isLeftToRight()) {
            return viewPager.getCurrentItem();
        }

        return adapter.getCount() - 1 - viewPager.getCurrentItem();
    }

    /**
     * Moves to a logical position. The call is ignored when no adapter is set, when the position
     * is outside 0..count-1, or when the target is already the last selected index.
     */
    public final void selectPage(int position, boolean animated) {
        int targetIndex;
        if (layoutConfig.isLeftToRight()) {
            targetIndex = position;
        } else {
            // Mirrors the logical position: with 5 pages, position 1 becomes 5 - 1 - 1 = 3.
            targetIndex = adapter == null ? position : -position + adapter.getCount() - 1;
        }

        if (adapter == null) {
            return;

        }

        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        // Compares raw indices, because currentIndex is stored unmirrored.
        if (currentIndex == targetIndex) {
            return;
        }
      
        viewPager.setCurrentItem(targetIndex, animated);
    }

    /**
     * The listeners are added before the ViewPager gets the adapter, so every page it instantiates
     * receives them; adding them to the same adapter again creates no duplicates.
     */
    public final void setAdapter(PickerPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.addScrollListener(pageScrollHandler);
        adapter.addScrollListener(scrollForwarder);
        viewPager.setAdapter(adapter);
    }

    /**
     * The previous listener is told it is detached through onAttach(null) before the new one is
     * attached with this pager.
     */
    public final void setListener(PickerListener pickerListener) {
        if (listener != null) {
            listener.onAttach(null);
        }

        listener = pickerListener;

        if (pickerListener != null) {
            pickerListener.onAttach(this);
        }
    }

    public final void selectPageAnimated(int paramInt) {
        selectPage(paramInt, true);
    }

    /**
     * Empty hooks for subclasses.
     */
    public void onAttach() {
    }

    public void onDetach() {
    }
}
