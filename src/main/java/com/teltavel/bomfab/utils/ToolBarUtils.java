/*
 * Keeps a toolbar's title in step with a ViewPager. setTittleToolbar installs the toolbar as the
 * activity's support action bar and attaches a listener. Each time a page is selected, the
 * listener writes a fixed title for pages 0 to 3.
 */
package com.teltavel.bomfab.utils;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.lanvedor.HomeActivity;

public class ToolBarUtils {

    /**
     * Holds only the toolbar it was built with. Both scroll callbacks are empty, so the title
     * changes only when a page becomes selected, not while the user drags between pages.
     */
    static class PageTitleListener implements ViewPager.OnPageChangeListener{

        private final Toolbar toolbar;

        PageTitleListener(Toolbar toolbar){
            this.toolbar=toolbar;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Page 0 clears the title to an empty string. Indexes outside 0 to 3 match no case and
            // leave the current title as it is.
            switch (i) {
                case 0:
                    shiftToChats();
                    break;
                case 1:
                    shiftToBroadcasts();
                    break;
                case 2:
                    shiftToGroups();
                    break;
                case 3:
                    shiftToContact();
                    break;
            }
        }

        private void shiftToGroups() {
            toolbar.setTitle("WhatsApp Status");
        }
        private void shiftToBroadcasts() {
            toolbar.setTitle("WhatsApp Chats");
        }
        private void shiftToChats() {
            toolbar.setTitle("");
        }

        private void shiftToContact() {
            toolbar.setTitle("WhatsApp Call");
        }
        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
    /**
     * Call this once per pager. setOnPageChangeListener keeps a single listener, so a later call
     * replaces this one instead of adding to it. No title is written here, so the first page shows
     * whatever title the toolbar already has until a selection happens.
     */
    public static void setTittleToolbar(ViewPager viewPager,Toolbar toolbar,HomeActivity homeActivity){
        homeActivity.setSupportActionBar(toolbar);
        viewPager.setOnPageChangeListener(new PageTitleListener(toolbar));

    }

}
