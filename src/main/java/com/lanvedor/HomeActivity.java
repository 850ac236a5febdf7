package com.lanvedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lanvedor.ads.RankingManager;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.Clock;
import com.lanvedor.statusads.StatusAdConfig;
import com.lanvedor.statusads.StatusAdSessionManager;
import com.lanvedor.statusplayback.StatusListAdapter;
import com.lanvedor.statusplayback.StatusPlaybackActivity;
import com.teltavel.bomfab.utils.ToolBarUtils;
import com.teltavel.curvedtab.NewChatListener;

import indo.begaldev.whatsapp.ManualGuide.mod.BegalDev;
import indo.begaldev.whatsapp.ManualGuide.mod.BegalObject;

/**
 * The home screen: a toolbar over the tabs camera, chats, status and calls; it opens on chats,
 * whose page holds the ConversationsFragment.
 */
public class HomeActivity extends AppCompatActivity {
    static final int[] TAB_TITLES = {R.string.tab_camera, R.string.tab_chats, R.string.tab_status, R.string.tab_calls};
    ViewPager pager;
    StatusListAdapter statuses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BegalObject.init(this);
        setContentView(BegalDev.BegalSpaceTab(BegalDev.BegalCurvedTab(R.layout.home)));
        // A restored chats list has no page to go in yet: the chats page adds a new one.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(ConversationsFragment.TAG);
        if (restored != null) {
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
        }
        pager = findViewById(R.id.pager);
        pager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        pager.setAdapter(new TabsAdapter());
        pager.addOnPageChangeListener(new StatusTabListener());
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        ToolBarUtils.setTittleToolbar(pager, (Toolbar) findViewById(R.id.toolbar), this);
        pager.setCurrentItem(1);
        // the new-chat button opens the contact picker
        findViewById(R.id.fab).setOnClickListener(new NewChatListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.begal_settings, 0, R.string.begal_settings);
        menu.add(0, R.id.storage_usage, 0, R.string.storage_usage);
        BegalObject.BegalDirectChat(menu);
        return true;
    }

    /** The mod's settings hub is opened by name, as the mod's own screens open each other. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.begal_settings) {
            startActivity(new Intent().setClassName(this, "indo.begaldev.whatsapp.ManualGuide.mod.BegalSettings"));
            return true;
        }
        if (item.getItemId() == R.id.storage_usage) {
            startActivity(new Intent(this, StorageUsageActivity.class));
            return true;
        }
        BegalObject.BegalMenu(this, item);
        return super.onOptionsItemSelected(item);
    }

    /** The new-chat action: opens the contact picker. */
    public void createNew() {
        startActivity(new Intent(this, ContactPicker.class));
    }

    /**
     * Opening the status tab records when it was opened, which the contact ranking's refresh asks
     * for, and refreshes the ranking and the status list.
     */
    final class StatusTabListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if (position == 2) {
                AppPreferences.getInstance().edit().putLong("status_tab_last_opened_time", Clock.getInstance().currentTimeMillis()).apply();
                RankingManager.getInstance().scheduleRefresh();
                statuses.refresh();
                // a visit to the statuses is one ad session, with the slots of the kept ad policy
                StatusAdSessionManager ads = StatusAdSessionManager.getInstance();
                StatusAdConfig policy = ads.prefs.getPolicy();
                ads.session = new StatusAdSessionManager.StatusViewerSession(policy.displayMinStatuses, policy.displayMinMedia);
            }
        }
    }

    /** One page a tab; each tab's content is added to its page. */
    final class TabsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(HomeActivity.this);
            container.addView(page);
            if (position == 1) {
                page.setId(R.id.conversations_page);
                FragmentManager fragments = getSupportFragmentManager();
                Fragment conversations = fragments.findFragmentByTag(ConversationsFragment.TAG);
                if (conversations == null) {
                    fragments.beginTransaction().add(R.id.conversations_page, new ConversationsFragment(), ConversationsFragment.TAG).commitNowAllowingStateLoss();
                }
            } else if (position == 2) {
                ListView list = new ListView(HomeActivity.this);
                list.setId(R.id.status_list);
                list.setAdapter(statuses = new StatusListAdapter(HomeActivity.this));
                list.setOnItemClickListener((parent, view, row, id) -> startActivity(StatusPlaybackActivity.buildIntent(HomeActivity.this, statuses.getAuthorsFrom(row))));
                page.addView(list);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
