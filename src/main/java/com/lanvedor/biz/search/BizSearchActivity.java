/*
 * Runs a business search screen. Text typed into the search field is held back briefly, then sent
 * as a query through the shared BizSearchManager, with the device location when one is chosen, and
 * the answers are shown in a RecyclerView. scheduleSearch posts the delayed send, and the manager
 * calls back onResults or onFailed. Both callbacks move to the UI thread and drop any answer whose
 * id is not lastQuery. showState switches among five screen states, each setting the progress
 * animation, the result list and the informative text. The activity is the manager's listener and
 * a location listener only between onResume and onPause.
 */
package com.lanvedor.biz.search;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.AdapterListUpdateCallback;
import android.support.v7.util.BatchingListUpdateCallback;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.common.util.helpers.StorageFormatter;

import com.lanvedor.R;
import com.lanvedor.ChatBaseActivity;
import com.lanvedor.ListDivider;
import com.lanvedor.LocationUpdateListener;
import com.lanvedor.RequestPermissionActivity;
import com.lanvedor.SimpleTextWatcher;
import com.lanvedor.ViewInflater;
import com.lanvedor.WaEditText;
import com.lanvedor.WaLocationManager;
import com.lanvedor.WaTextView;
import com.lanvedor.bot.BotHelper;
import com.lanvedor.contact.ContactSearchHelper;
import com.lanvedor.core.PermissionManager;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.thumbnail.ThumbnailLoader;
import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;
import com.lanvedor.util.TintHelper;

import java.io.File;
import java.util.List;

public class BizSearchActivity
        extends ChatBaseActivity
        implements BizSearchManager.SearchListener {
    private final TintHelper tintHelper = TintHelper.getInstance();
    private final ContactSearchHelper contactManager = ContactSearchHelper.getInstance();
    /**
     * The one BizSearchManager shared by every instance of this activity; whichever activity last
     * resumed receives its callbacks.
     */
    private final BizSearchManager searchManager;
    private final BotHelper transitionNamer;
    private final PermissionManager permissionManager;
    private final WaLocationManager locationManager;
    /**
     * Built in onCreate with a disk cache under the app cache directory, handed to the adapter,
     * and closed in onDestroy.
     */
    private ThumbnailLoader thumbnailLoader;
    /**
     * Not private because ScaleUpdateListener scales this layout and progressBar on each animation
     * frame.
     */
    View progressBarLayout;
    View progressBar;
    private WaTextView informativeText;
    private RecyclerView resultList;
    /**
     * Its tag holds the string resource id of the current label, set by setLocationLabel; the text
     * watcher reads it to decide whether searches carry a location.
     */
    WaTextView locationText;
    public WaEditText searchEditText;
    private BizSearchAdapter adapter;
    /**
     * The send that is waiting for its delay to pass, or null once it has run; onPause and
     * onResume use it to cancel the send and post it again.
     */
    private Runnable searchRunnable;
    /**
     * Id of the most recently sent request, or "" when none is outstanding; results and failures
     * with any other id are ignored.
     */
    private String lastQuery;
    /**
     * Latest fix from the location listener, or the last known location fetched after permission
     * is granted; null until one of these arrives.
     */
    public Location location;
    /**
     * Set when permission was just granted, the search field has text, and no location is known
     * yet; the next location update then starts the search and clears it.
     */
    public boolean waitingForLocation;
    private LocationListener locationListener;

    public BizSearchActivity() {
        // Lazily creates the shared manager. The volatile field and the second check inside the
        // lock mean that activities constructed at the same time end up with one manager.
        if (BizSearchManager.instance == null) {
            synchronized (BizSearchManager.class) {
                if (BizSearchManager.instance == null) {
                    BizSearchManager.instance = new BizSearchManager(MessageTransport.getInstance(), JidFactory.getInstance());
                }
            }
        }
        this.searchManager = BizSearchManager.instance;
        this.transitionNamer = BotHelper.getInstance();
        this.permissionManager = PermissionManager.getInstance();
        this.locationManager = WaLocationManager.getInstance();
        this.lastQuery = "";
        // Every update replaces the stored location. A search is started here only if
        // onActivityResult left a pending request waiting for a fix.
        this.locationListener = new LocationUpdateListener() {
            @Override
            public final void onLocationChanged(Location location) {
                BizSearchActivity.this.location = location;
                if (BizSearchActivity.this.waitingForLocation) {
                    BizSearchActivity.scheduleSearch(BizSearchActivity.this,
                            BizSearchActivity.this.searchEditText.getText().toString(), location);
                    BizSearchActivity.this.waitingForLocation = false;
                }
            }
        };
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, BizSearchActivity.class).addFlags(67174400);
    }

    /**
     * Stores textId as the label's tag so the text watcher can later tell whether "current
     * location" is selected. The icon is wrapped and tinted before use; if getDrawable returns
     * null, the label is shown with no start icon.
     */
    public static void setLocationLabel(BizSearchActivity activity, int textId, int iconId) {
        activity.locationText.setText(activity.accountInfo.getString(textId));
        activity.locationText.setTag(Integer.valueOf(textId));
        Drawable drawable = ContextCompat.getDrawable(activity, iconId);
        if (drawable != null) {
            int tint = activity.getResources().getColor(R.color.biz_search_icon_color);
            drawable = StorageFormatter.wrapDrawable(drawable);
            StorageFormatter.setTint(drawable, tint);
        }
        activity.locationText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Debounces searches on the search field's handler. Any pending send is cancelled first, so
     * only the last text typed within 500 ms is sent. For example, typing "ca" and then "caf" 200
     * ms later sends only "caf". Text of zero or one character sends nothing and shows the empty
     * state. When the send runs, it shows the loading state, records the new request id as
     * lastQuery and sends the built query with the manager as the response handler.
     */
    public static void scheduleSearch(final BizSearchActivity activity, final String queryText, final Location location) {
        if (activity.searchRunnable != null) {
            activity.searchEditText.removeCallbacks(activity.searchRunnable);
        }

        if (queryText != null && queryText.length() > 1) {
            activity.searchRunnable = new Runnable() {
                public final void run() {
                    activity.showState(1);
                    BizSearchManager searchManager = activity.searchManager;
                    String queryId = searchManager.messageSender.idGenerator.nextId();
                    // Set before sending: a send that fails at once reports its failure during
                    // sendIq.
                    activity.lastQuery = queryId;
                    searchManager.messageSender.sendIq(207, queryId, BizSearchManager.buildQuery(queryId, queryText, location), searchManager, 32000L);

                    // Cleared after sending so that onResume does not post an already-sent search
                    // again.
                    activity.searchRunnable = null;
                }
            };
            activity.searchEditText.postDelayed(activity.searchRunnable, 500L);
        } else {
            activity.showState(0);
        }
    }

    /**
     * Scales the progress views from 0 to 1 when entering, or from 1 to 0 when leaving, over 500
     * ms through ScaleUpdateListener. Only entering changes visibility, so after leaving, the
     * layout stays visible at scale 0.
     */
    private void animateProgress(boolean enter) {
        if (enter) {
            this.progressBarLayout.setVisibility(View.VISIBLE);
        }

        float[] values = enter ? new float[]{0.0F, 1.0F} : new float[]{1.0F, 0.0F};
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(500L);
        animator.setupEndValues();
        animator.addUpdateListener(new ScaleUpdateListener(this));
        animator.start();
    }

    /**
     * States: 0 is the idle prompt, 1 is loading, 2 shows results, 3 asks for a retry after a
     * failure, and 4 reports no results for the current text. Any other value changes nothing.
     */
    private void showState(int state) {
        switch (state) {
            case 0:
                this.animateProgress(false);
                this.resultList.setVisibility(View.GONE);
                this.informativeText.setVisibility(View.VISIBLE);
                this.informativeText.setText(this.accountInfo.getString(R.string.biz_search_empty_screen_text));
                return;
            // The result list is not hidden here, so earlier results stay on screen under the
            // progress animation until the answer arrives.
            case 1:
                this.animateProgress(true);
                this.informativeText.setVisibility(View.GONE);
                return;
            case 3:
                this.animateProgress(false);
                this.resultList.setVisibility(View.GONE);
                // Resets the hidden list to the top so that a later result set starts from its
                // first row.
                this.resultList.getLayoutManager().scrollToPosition(0);
                this.informativeText.setText(this.accountInfo.getString(R.string.biz_search_retry_text));
                this.informativeText.setVisibility(View.VISIBLE);
                return;
            case 4:
                this.animateProgress(false);
                this.resultList.setVisibility(View.GONE);
                this.informativeText.setText(this.accountInfo.getString(R.string.biz_search_no_results_text, this.searchEditText.getText().toString()));
                this.informativeText.setVisibility(View.VISIBLE);
                return;
            case 2: {
                // The keyboard is hidden only when some view holds focus, so the list is not
                // covered when results appear.
                View view = getCurrentFocus();
                if (view != null) {
                    this.threadUtil.hideKeyboard(view);
                }
                this.animateProgress(false);
                this.resultList.setVisibility(View.VISIBLE);
                this.informativeText.setVisibility(View.GONE);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Without location permission no updates are requested, so location stays whatever it was
     * before.
     */
    private void requestLocationUpdates() {
        if (this.permissionManager.hasLocationPermission()) {
            this.locationManager.requestUpdates(3, 10000L, 1000L, 100.0F, this.locationListener);
        }
    }

    /**
     * Called by the manager on its own thread. All work is posted to the UI thread because it
     * touches views and the adapter's list.
     */
    @Override
    public final void onResults(final SearchResult result, final String requestId) {
        this.runOnUiThread(new Runnable() {
            public final void run() {
                // Drops answers to older or abandoned requests. Only the id last recorded by
                // scheduleSearch is accepted.
                if (BizSearchActivity.this.lastQuery.equals(requestId)) {
                    // An empty answer empties the adapter outright, with no diff, and shows the
                    // "no results" text.
                    if (result.businesses.isEmpty()) {
                        BizSearchActivity.this.showState(4);
                        adapter.businesses.clear();
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    BizSearchActivity.this.showState(2);
                    List<BusinessInfo> businesses = result.businesses;
                    // The diff is computed from the adapter's current list before that same list
                    // is cleared and refilled, because SearchDiffCallback holds a reference to it
                    // as the old list.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SearchDiffCallback(businesses, adapter.businesses));
                    adapter.businesses.clear();
                    adapter.businesses.addAll(businesses);
                    // The batching callback merges the removals, additions and changes before
                    // they reach the adapter.
                    BatchingListUpdateCallback batchingCallback = new BatchingListUpdateCallback(new AdapterListUpdateCallback(adapter));
                    diffResult.dispatchUpdatesTo(batchingCallback);
                    batchingCallback.dispatchLastEvent();
                }
            }
        });
    }

    /**
     * Reached for delivery failures and for server errors that carry a code, again only for the
     * current request id.
     */
    @Override
    public final void onFailed(final String requestId) {
        this.runOnUiThread(new Runnable() {
            public final void run() {
                if (BizSearchActivity.this.lastQuery.equals(requestId)) {
                    // Clearing lastQuery makes any later answer to the same request be ignored
                    // while the retry text is shown.
                    BizSearchActivity.this.lastQuery = "";
                    BizSearchActivity.this.showState(3);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 34 is the request code onCreate uses to start RequestPermissionActivity, and -1 is
        // Activity.RESULT_OK. Any other result labels the chip "no location selected", so later
        // searches go without a location.
        if (requestCode == 34) {
            if (resultCode == -1) {
                setLocationLabel(this, R.string.current_location, R.drawable.btn_send_current_location);
                requestLocationUpdates();
                // A search is restarted only if text was already typed while the permission screen
                // was open or before it appeared.
                if (!TextUtils.isEmpty(this.searchEditText.getText().toString())) {
                    // Falls back to the manager's last known location; if that is null too, the
                    // search waits for the first update from the listener.
                    if (this.location == null) {
                        location = this.locationManager.getLastLocation();
                    }
                    if (this.location == null) {
                        this.waitingForLocation = true;
                        this.showState(1);
                        return;
                    }
                    scheduleSearch(this, this.searchEditText.getText().toString(), this.location);
                }
            } else {
                setLocationLabel(this, R.string.no_location_selected, R.drawable.ic_location);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = this.getLayoutInflater();
        View contentView = ViewInflater.inflate(accountInfo, inflater, R.layout.biz_search, null, false);

        this.setContentView(contentView);

        this.progressBarLayout = this.findViewById(R.id.progress_bar_layout);
        this.progressBar = this.findViewById(R.id.progress_bar);
        this.informativeText = (WaTextView) this.findViewById(R.id.search_informative_text);
        this.resultList = (RecyclerView) this.findViewById(R.id.search_result);
        this.searchEditText = (WaEditText) this.findViewById(R.id.search_term_text);
        this.locationText = (WaTextView) this.findViewById(R.id.search_location_text);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        this.setSupportActionBar(toolbar);

        Checks.checkNotNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        int tint = ContextCompat.getColor(this, R.color.biz_search_icon_color);
        TintHelper.tint(this.searchEditText, tint);
        // Each change reschedules the search. The location is attached only while the chip's tag
        // is R.string.current_location; the Integer tag is compared with the autoboxed id, and a
        // null tag sends no location.
        this.searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                Location location = BizSearchActivity.this.locationText.getTag() != null
                        && BizSearchActivity.this.locationText.getTag().equals(R.string.current_location) ?
                        BizSearchActivity.this.location :
                        null;
                BizSearchActivity.scheduleSearch(BizSearchActivity.this, text.toString(), location);
            }
        });

        this.searchEditText.requestFocus();
        this.searchEditText.setSoftInputShown(false);
        TintHelper.tint(this.locationText, tint);
        this.locationText.setOnClickListener(
                new LocationChipClickListener(this, contentView));

        LinearLayoutManager layoutManager = new LinearLayoutManager((Context) this);
        this.resultList.setLayoutManager(layoutManager);
        RecyclerView recyclerView = this.resultList;
        DividerItemDecoration decoration =
                new BizSearchItemDecoration(this, this.resultList.getContext(), layoutManager.getOrientation());

        Drawable listDrawable = ContextCompat.getDrawable(this, R.drawable.biz_search_list_divider);
        decoration.setDrawable(new ListDivider(listDrawable));

        recyclerView.addItemDecoration(decoration);

        // Thumbnails are cached in their own folder under getCacheDir. If the folder cannot be
        // created, the failure is only logged and the loader is still built on it.
        File diskCacheDir = new File(this.getCacheDir(), "business_search_thumbnails");
        if (!diskCacheDir.exists() && !diskCacheDir.mkdirs()) {
            Log.w("BizSearchActivity/getThumbnailLoader/could not create diskcache directory:" + diskCacheDir.getAbsolutePath());
        }

        Drawable loadingDrawable = ContextCompat.getDrawable(this, R.drawable.ib_new_round);

        // The loading placeholder is tinted light gray through a wrapped copy; a null drawable is
        // passed through as is.
        if (loadingDrawable != null) {
            int grayColor = this.getResources().getColor(R.color.light_gray_10);
            loadingDrawable = StorageFormatter.wrapDrawable(loadingDrawable);
            StorageFormatter.setTint(loadingDrawable, grayColor);
        }

        int avatarSize = this.getResources().getDimensionPixelSize(R.dimen.small_avatar_size);
        BitmapDrawable errorDrawable = new BitmapDrawable(this.getResources(),
                this.contactManager.createAvatarBitmap(R.drawable.ic_settings_profile, avatarSize, -1.0F));

        ThumbnailLoader.Builder builder = new ThumbnailLoader.Builder(this.uiHandler, this.workers, diskCacheDir);
        builder.thumbnailSize = avatarSize;
        // The cache is capped at the smaller of 4,194,304 bytes and one sixteenth of the free
        // space. With 32 MiB free the cap is 2 MiB; with 1 GiB free it stays at 4 MiB.
        builder.maxDiskCacheSize = Math.min(0x400000L, diskCacheDir.getFreeSpace() / 16L);
        builder.loadingDrawable = loadingDrawable;
        builder.errorDrawable = errorDrawable;
        builder.fadeIn = true;
        this.thumbnailLoader = builder.build();
        this.adapter = new BizSearchAdapter(this, this.accountInfo, this.transitionNamer, this.thumbnailLoader);
        this.resultList.setAdapter(this.adapter);
        // Starts in the idle prompt state; nothing is searched until at least two characters are
        // typed.
        this.showState(0);
        // Without permission, the location label is set only when the permission screen returns
        // through onActivityResult. Until then the tag is null and searches carry no location.
        if (!this.permissionManager.hasLocationPermission()) {
            this.startActivityForResult(new Intent(this, RequestPermissionActivity.class)
                    .putExtra("drawable_id", R.drawable.permission_location)
                    .putExtra("permissions", LocationSharer.permissions)
                    .putExtra("perm_denial_message_id", R.string.permission_location_access_current_location)
                    .putExtra("message_id", R.string.permission_location_access_current_location), 34);
        } else {
            setLocationLabel(this, R.string.current_location, R.drawable.btn_send_current_location);
        }
    }

    @Override
    protected void onDestroy() {
        // The thumbnail loader is created in onCreate, so it is closed here before the activity is
        // torn down.
        this.thumbnailLoader.close(false);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending search but keeps it in searchRunnable so that onResume can post it
        // again. Unhooking the listener makes answers that arrive while paused go nowhere.
        if (this.searchRunnable != null) {
            this.searchEditText.removeCallbacks(this.searchRunnable);
        }

        this.searchManager.listener = null;
        this.locationManager.removeUpdates(this.locationListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A search that was waiting when the activity paused is posted at once, with no new delay.
        // It runs after the listener is set again on the next line.
        if (this.searchRunnable != null) {
            this.searchEditText.post(this.searchRunnable);
        }

        this.searchManager.listener = this;
        this.requestLocationUpdates();
    }
}
