/*
 * An abstract activity that loads contacts in the background, filters them by search keywords and
 * lists them. The user checks contacts into a horizontal strip of selected items, up to a limit
 * the subclass sets. onCreate restores the selection from saved state or reads preselected jids
 * from the intent, then starts LoadContactsTask. Its result reaches setContacts, which starts
 * FilterContactsTask, whose result reaches onContactsFiltered and the list adapter. contacts holds
 * the loaded list, filteredContacts the rows shown and selectedContacts the strip's items;
 * toggleSelection keeps these, both adapters and the strip animations in step.
 */
package com.lanvedor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.PermissionManager;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Checks;
import com.lanvedor.util.IntentHelper;
import com.lanvedor.util.KeywordSplitter;
import com.lanvedor.util.SafeClickListener;

import indo.begaldev.whatsapp.ManualGuide.mod.BegalDev;
import indo.begaldev.whatsapp.toolswa.coloring.BegalUtils;

import app.common.util.helpers.StorageFormatter;
import shared.jid.util.core.compare.impl.JidMatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply the title, limits, action icon and click behaviour through the abstract
 * methods, and may override the default hooks near the end of the class.
 */
public abstract class MultipleContactPicker extends ListChatActivity {
    /**
     * Replaced as a whole by setContacts and cleared on destroy. Each entry's selected flag is set
     * from the selection snapshot on load and updated by toggleSelection.
     */
    public List<Contact> contacts = new ArrayList<>();
    public final SelectedItemsAdapter selectedItemsAdapter = new SelectedItemsAdapter();
    public View selectedList;
    public ContactRowAdapter adapter;
    /**
     * Stays true until the first setContacts. Only while it is true does LoadContactsTask add
     * missing preselected contacts and setContacts apply preselectedJids.
     */
    public boolean firstLoad = true;
    public ListView listView2;
    public View selectedItemsDivider;
    /**
     * Parsed from the intent's "selected" extra only when there is no saved state, so it stays
     * null after a restore.
     */
    protected List<Jid> preselectedJids;
    protected ContactPhotoManager.ContactPhotoLoader photoLoader;
    protected final ContactManager contactManager = ContactManager.getInstance();
    protected final BackgroundExecutor asyncRunner = BackgroundExecutor
            .getInstance();
    protected final JidFactory jidFactory = JidFactory.getInstance();
    protected final PermissionManager permissionHelper = PermissionManager.getInstance();
    protected final ChatActivity chatCache = ChatActivity.getInstance();
    protected final BusinessProfileStore contactDataStore = BusinessProfileStore.getInstance();
    protected final ContactManager nameFormatter = ContactManager.getInstance();
    protected final BlockListManager blockManager = BlockListManager.getInstance();
    protected final PermissionManager permissions = PermissionManager.getInstance();
    /**
     * Backing list of the row adapter. Only onContactsFiltered fills it and onDestroy clears it,
     * so the list always shows the last completed filter pass.
     */
    private final ArrayList<Contact> filteredContacts = new ArrayList<>();
    /**
     * Kept in selection order. The strip adapter indexes into it directly, so every add or remove
     * here is paired with a matching notify call on selectedItemsAdapter.
     */
    protected final List<Contact> selectedContacts = new ArrayList<>();
    private final ContactChangeNotifier contactObservers = ContactChangeNotifier.instance;
    /**
     * Registered in onResume and unregistered in onPause, so changes that arrive while paused are
     * not applied here; onResume redraws the rows afterward.
     */
    private final ContactChangeNotifier.ContactChangeListener contactObserver = new ContactChangeNotifier.ContactChangeListener() {
        @Override
        protected final void onContactChanged(Jid jid) {
            if (StorageFormatter.isExcludedChat(jid)) {
                return;
            }
            // A fresh contact is read from the store and wrapped in a key. applyChange reports
            // whether any loaded entry changed, and only then are the list and the strip redrawn.
            Contact contact = contactDataStore.getContact(jid);
            Contact.SearchKey searchKey = new Contact.SearchKey(contact);
            if (Contact.applyChange(contacts, searchKey)) {
                adapter.notifyDataSetChanged();
                selectedItemsAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onContactMuted(Jid jid) {
            if (StorageFormatter.isExcludedChat(jid)) {
                return;
            }
            Contact contact = contactDataStore.getContact(jid);
            Contact.MuteKey muteKey = new Contact.MuteKey(contact);
            if (Contact.applyChange(contacts, muteKey)) {
                adapter.notifyDataSetChanged();
                selectedItemsAdapter.notifyDataSetChanged();
            }
        }

        // Only the main list is redrawn here, not the strip. Unblocking takes the same path, since
        // the key is built from the store's current state either way.
        @Override
        public final void onContactBlocked(Jid jid) {
            Contact contact = contactDataStore.getContact(jid);
            Contact.BlockKey blockKey = new Contact.BlockKey(contact);
            if (Contact.applyChange(contacts, blockKey)) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onContactUnblocked(Jid jid) {
            onContactBlocked(jid);
        }

        // New jids are not merged into contacts; only the existing rows are redrawn. A full reload
        // comes only through onRefresh.
        @Override
        public final void onContactsAdded(Collection<Jid> collection) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public final void onRefresh() {
            restartLoadTask(MultipleContactPicker.this);
        }
    };
    /**
     * Null when the query yields no keywords; the filter task and bindRow receive it as is.
     */
    private ArrayList<String> searchKeywords;
    /**
     * Non-null while a load is pending, which makes updateEmptyState show the progress panel.
     * setContacts clears it when the result arrives.
     */
    private LoadContactsTask loadTask;
    private FilterContactsTask filterTask;
    /**
     * Pixel height of the strip, and the list's top margin while the strip shows. The expand and
     * collapse animations run between 0 and this value.
     */
    private int selectedListHeight;
    private View warningView;
    private boolean hasWarning;
    private RecyclerView selectedItemsView;
    private MenuItem searchMenuItem;
    private AnimatorSet fabAnimatorSet;
    private ValueAnimator selectedListAnimator;
    private WaImageButton fabOne;
    private WaImageButton fabTwo;
    /**
     * Action button size in pixels. It sets the negative end margin applied in onCreate and is
     * part of each button's slide distance.
     */
    private int fabSize;
    private SearchHelper searchBar;
    private String searchQuery;

    /**
     * Shows exactly one of four panels, by priority: no contacts permission, then a pending load,
     * then a non-empty query, then the plain no-contacts panel.
     */
    private void updateEmptyState() {
        View permissionDeniedView = findViewById(R.id.contacts_empty_permission_denied);
        View noContactsView = findViewById(R.id.contacts_empty);
        View noResultsView = findViewById(R.id.search_no_matches);
        View loadingPanelView = findViewById(R.id.init_contacts_progress);
        if (!this.permissions.hasContactsPermission()) {
            loadingPanelView.setVisibility(View.GONE);
            permissionDeniedView.setVisibility(View.VISIBLE);
            noContactsView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.GONE);
        } else if (loadTask != null) {
            loadingPanelView.setVisibility(View.VISIBLE);
            permissionDeniedView.setVisibility(View.GONE);
            noContactsView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(searchQuery)) {
            loadingPanelView.setVisibility(View.GONE);
            permissionDeniedView.setVisibility(View.GONE);
            noContactsView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.VISIBLE);
            ((TextView) noResultsView).setText(stringResources.getString(R.string.search_no_results, searchQuery));
        } else {
            loadingPanelView.setVisibility(View.GONE);
            permissionDeniedView.setVisibility(View.GONE);
            noContactsView.setVisibility(View.VISIBLE);
            noResultsView.setVisibility(View.GONE);
        }
        // The next button is hidden when nothing is loaded and nothing is selected. Otherwise it
        // is made visible only if showNextButton allows; it is never hidden here.
        ImageView nextButton = (ImageView) findViewById(R.id.next_btn);
        if (contacts.isEmpty() && selectedContacts.isEmpty()) {
            nextButton.setVisibility(View.GONE);
            return;
        }
        if (showNextButton()) {
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The warning shows only while the strip is not visible and getWarningText gave non-empty
     * text.
     */
    private void updateWarningVisibility() {
        if (this.selectedList.getVisibility() != View.VISIBLE && this.hasWarning) {
            this.warningView.setVisibility(View.VISIBLE);
        } else {
            this.warningView.setVisibility(View.GONE);
        }
    }

    /**
     * Static so the listener's onRefresh can pass the outer activity. A pending filter is dropped
     * because it would filter the old list.
     */
    public static void restartLoadTask(MultipleContactPicker picker) {
        if (picker.loadTask != null) {
            picker.loadTask.cancel(true);
        }
        if (picker.filterTask != null) {
            picker.filterTask.cancel(true);
            picker.filterTask = null;
        }
        // The new task snapshots the current selection's jids, so reloaded contacts come back
        // checked.
        picker.loadTask = new LoadContactsTask(picker, picker.selectedContacts);
        picker.asyncRunner.execute(picker.loadTask, new Void[0]);
    }

    /**
     * Cancelling first means a slower, older pass cannot overwrite a newer one; a cancelled
     * AsyncTask never reaches onPostExecute.
     */
    private void startFilterTask() {
        if (filterTask != null) {
            filterTask.cancel(true);
            filterTask = null;
        }

        filterTask = new FilterContactsTask(this, searchKeywords, contacts);
        asyncRunner.execute(this.filterTask, new Void[0]);
    }

    /**
     * Grows the list's top margin from 0 to selectedListHeight over 240 ms to reveal the strip.
     * When the subclass has action buttons, both slide horizontally after the margin animation
     * ends, and the first button starts 50 ms later.
     */
    private void animateSelectedListIn() {
        int margin = getResources().getDimensionPixelSize(R.dimen.selected_list_action_fab_1_margin_right);
        int fabInitialTranslation = margin;
        int margin2 = getResources().getDimensionPixelSize(R.dimen.selected_list_action_fab_2_margin_right);
        int fabFinalTranslation = margin2;
        // A running collapse is ended first, so its final update sets the margin to 0 before the
        // expansion begins.
        if (this.selectedListAnimator != null && this.selectedListAnimator.isRunning()) {
            this.selectedListAnimator.end();
        }
        ValueAnimator listAnimator = ValueAnimator.ofInt(0, this.selectedListHeight);
        listAnimator.addUpdateListener(new MarginUpdateListener());
        listAnimator.addListener(new SelectionAnimatorListener());
        listAnimator.setDuration(240);
        this.fabAnimatorSet = new AnimatorSet();
        if (hasSelectedFabs()) {
            // The target is a single value, so each button animates from its current translation.
            // Example: fabSize 56 and margin 16 give button one a target of 72 in LTR and -72 in
            // RTL.
            ObjectAnimator btnOneTransAnim = ObjectAnimator.ofFloat(fabOne, "translationX", (fabSize
                    + fabInitialTranslation) * (stringResources.isRtl() ? -1 : 1));
            btnOneTransAnim.setDuration(240).setInterpolator(new DecelerateInterpolator());
            btnOneTransAnim.setStartDelay(50L);
            ObjectAnimator btnTwoTransAnim = ObjectAnimator.ofFloat(fabTwo, "translationX", (fabSize
                    + fabFinalTranslation) * (stringResources.isRtl() ? -1 : 1));
            btnTwoTransAnim.setDuration(240).setInterpolator(new DecelerateInterpolator());
            this.fabAnimatorSet.play(btnOneTransAnim).with(btnTwoTransAnim).after(listAnimator);
        } else {
            this.fabAnimatorSet.play(listAnimator);
        }

        this.fabAnimatorSet.start();
    }

    /**
     * Static callback from FilterContactsTask.onPostExecute on the UI thread. The adapter is built
     * on filteredContacts, so refreshing it is enough to show the new rows.
     */
    static void onContactsFiltered(MultipleContactPicker picker, List<Contact> filtered) {
        // Clearing the field marks that no filter is pending.
        picker.filterTask = null;
        picker.filteredContacts.clear();
        picker.filteredContacts.addAll(filtered);
        if (picker.adapter != null) {
            picker.adapter.notifyDataSetChanged();
        }

        picker.updateEmptyState();
    }

    /**
     * Used when the strip is shown or hidden without animation, with 0 or selectedListHeight.
     */
    private void setListTopMargin(int topMargin) {
        FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) this.listView2.getLayoutParams();
        listParams.topMargin = topMargin;
        this.listView2.setLayoutParams(listParams);
    }

    public void onPickerShown() {
    }

    public void onPickerHidden() {
    }

    public int getLayoutResId() {
        return R.layout.multiple_contact_picker;
    }

    /**
     * Returns a new list of jids in selection order, sized to the selection up front.
     */
    protected final ArrayList<Jid> getSelectedJids() {
        ArrayList<Jid> selectedJids = new ArrayList<Jid>(this.selectedContacts.size());
        for (Contact selectedContact : selectedContacts) {
            selectedJids.add(selectedContact.jid);
        }
        return selectedJids;
    }

    final void showContactsRequest() {
        permissionHelper.requestContacts(this);
    }

    /**
     * Reads the contact from the check view's tag, which bindRow sets on every bind; rows without
     * a check view are ignored. Taps on blocked contacts go to the onSelectionBlocked hook and are
     * not toggled.
     */
    final void onSelectionCheckClicked(View v) {
        SelectionCheckView selectionCheckView = (SelectionCheckView) v.findViewById(R.id.selection_check);
        if (selectionCheckView == null) {
            return;
        }
        Contact contact = (Contact) selectionCheckView.getTag();
        if (this.blockManager.isBlocked(contact.jid)) {
            onSelectionBlocked(contact);
        } else {
            toggleSelection(contact);
        }

    }

    /**
     * Row views are recycled, so every property the blocked branch changes is reset in the other
     * branch, and the check state is always set without animation.
     */
    public void bindRow(final RowHolder holder, Contact contact) {
        if (photoLoader != null) {
            photoLoader.loadPhoto(contact, holder.photo, true, null);
        }
        holder.nameRow.bindName(contact, searchKeywords);
        if (this.blockManager.isBlocked(contact.jid)) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(stringResources.getString(R.string.tap_unblock));
            holder.status.setTextColor(Color.GRAY);
            holder.status.setTypeface(null, Typeface.ITALIC);
            holder.nameRow.setNameColor(Color.GRAY);
            holder.photo.setAlpha(0.5f);
            holder.check.setChecked(false, false);
        } else {
            // The status text is set even when the line is hidden, so a recycled row never keeps a
            // blocked row's tap_unblock hint.
            if (contact.status != null && this.showSubtitleStatus()) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setEmojiText(contact.status, null);
            } else {
                holder.status.setVisibility(View.GONE);
            }
            holder.photo.setAlpha(1.0f);
            holder.status.setEmojiText(contact.status != null ? contact.status : "", null);
            holder.status.setTypeface(null, 0);
            holder.status.setTextColor(holder.statusColors);
            holder.nameRow.setNameColor(BegalUtils.ChatNames());
            holder.check.setChecked(contact.selected, false);
        }
        // When the selection has reached the limit, unselected rows are dimmed to 38% while
        // selected rows stay opaque. Example: limit 5 with 5 selected dims every unchecked row.
        if (getSelectionLimit() == selectedContacts.size() && !contact.selected) {
            holder.view.setAlpha(0.38f);
        } else {
            holder.view.setAlpha(1.0f);
        }
        // The tag lets onSelectionCheckClicked, toggleSelection and showSelectionLimitMessage map
        // the check view back to this contact.
        holder.check.setTag(contact);
    }

    public void toggleSelection(Contact contact) {
        if (this.blockManager.isBlocked(contact.jid)) {
            return;
        }
        // Looked up before the flag changes, so the check can be animated at the end; it is null
        // when the row is off screen.
        SelectionCheckView selectionCheckView = (SelectionCheckView) this.listView2.findViewWithTag(contact);
        if (contact.selected) {
            contact.selected = false;
        } else {
            int selectionLimit = getSelectionLimit();
            // Adding at the limit is refused and reported, and nothing else changes.
            if (selectedContacts.size() == selectionLimit) {
                showSelectionLimitMessage(contact);
                return;
            }
            EditText editText;
            // Selecting clears the search box's text field, which goes through the query listener
            // and restarts filtering with no keywords.
            if ((editText = (EditText) findViewById(R.id.search_holder).findViewById(R.id.search_src_text)) != null) {
                editText.setText("");
            }
            contact.selected = true;
        }
        if (contact.selected) {
            // Appending at the end matches the notifyItemInserted index. Reaching the limit
            // redraws all rows so the unselected ones dim.
            if (selectedContacts.add(contact)) {
                selectedItemsAdapter.notifyItemInserted(this.selectedContacts.size() - 1);
                if (getSelectionLimit() == this.selectedContacts.size()) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Looks the contact up with indexOf first, then by comparing jids with
            // JidMatcher.matches, so a different Contact object for the same jid can still be
            // removed. i stays -1 when neither finds it.
            int i = -1;
            int indexOf = selectedContacts.indexOf(contact);
            if (indexOf >= 0) {
                i = indexOf;
            } else {
                for (indexOf = 0; indexOf < this.selectedContacts.size(); indexOf++) {
                    if (JidMatcher.matches(contact.jid, selectedContacts.get(indexOf).jid)) {
                        i = indexOf;
                        break;
                    }
                }
            }

            if (i >= 0) {
                // The limit check must come before the removal, because going from the limit to
                // one below undims the other rows. Example: limit 3 with 3 selected; removing one
                // sets currentlyAtMax and redraws the whole list.
                boolean currentlyAtMax = getSelectionLimit() == selectedContacts.size();
                selectedContacts.remove(i);
                if (currentlyAtMax) {
                    adapter.notifyDataSetChanged();
                }
                selectedItemsAdapter.notifyItemRemoved(i);
            }
        }
        if (selectionCheckView != null) {
            selectionCheckView.setChecked(contact.selected, true);
        }
        // The last selection is gone. Without a warning, the strip collapses by animating the
        // margin from selectedListHeight to 0, and the action buttons move back at once by their
        // slide distance in the opposite direction. With a warning, the strip is hidden at once
        // and the warning takes its place.
        if (this.selectedContacts.isEmpty()) {
            if (!this.hasWarning) {
                // A running expansion is ended so its final translations are in place before they
                // are offset back.
                if (this.fabAnimatorSet != null && this.fabAnimatorSet.isRunning()) {
                    this.fabAnimatorSet.end();
                }
                this.selectedListAnimator = ValueAnimator.ofInt(this.selectedListHeight, 0);
                this.selectedListAnimator.addUpdateListener(new MarginUpdateListener());
                this.selectedListAnimator.addListener(new SelectionAnimatorListener());
                this.selectedListAnimator.setDuration(240);
                int margin = this.getResources().getDimensionPixelSize(R.dimen.selected_list_action_fab_1_margin_right);
                int fabFinalTranslation = margin;
                margin = this.getResources().getDimensionPixelSize(R.dimen.selected_list_action_fab_2_margin_right);
                int fabInitialTranslation = margin;
                if (this.hasSelectedFabs()) {
                    margin = (this.fabSize + fabFinalTranslation) * (this.stringResources.isRtl() ? 1 : -1);
                    this.fabOne.setTranslationX(this.fabOne.getTranslationX() + (float) margin);
                    margin = (this.fabSize + fabInitialTranslation) * (this.stringResources.isRtl() ? 1 : -1);
                    this.fabTwo.setTranslationX(this.fabTwo.getTranslationX() + (float) margin);
                }
                selectedListAnimator.start();
            } else {
                selectedList.setVisibility(View.INVISIBLE);
                updateWarningVisibility();
                setListTopMargin(0);
            }
        } else if (this.selectedList.getVisibility() == View.VISIBLE && (this.selectedListAnimator == null
                || !this.selectedListAnimator.isRunning())) {
            // The strip is already showing and not mid-collapse, so only the new last item is
            // scrolled into view.
            if (contact.selected) {
                this.selectedItemsView.scrollToPosition(this.selectedContacts.size() - 1);
            }
        } else if (this.warningView.getVisibility() != View.VISIBLE) {
            // Strip hidden and no warning on screen: animate the strip in.
            animateSelectedListIn();
        } else {
            // The warning is showing, so it is swapped for the strip without animation.
            this.warningView.setVisibility(View.GONE);
            setListTopMargin(this.selectedListHeight);
            this.selectedList.setVisibility(View.VISIBLE);
        }
        // The subtitle count is updated on every toggle, whichever branch ran above.
        updateSelectedCountTitle(this.selectedContacts.size());
        boolean refresh = false;
        // Other loaded entries whose jid matches take the same selected flag. The list is redrawn
        // only if at least one changed.
        for (Contact contactToCheck : this.contacts) {
            if (contactToCheck != contact && JidMatcher.matches(contact.jid, contactToCheck.jid)) {
                contactToCheck.selected = contact.selected;
                refresh = true;
            }
        }
        if (refresh) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the given list in place from the store. It runs on the load task's background thread,
     * so overrides must not touch views.
     */
    public void updateContacts(ArrayList<Contact> contacts) {
        contactDataStore.refreshContacts(contacts);
    }

    /**
     * Runs on the UI thread with a load result. Clearing loadTask ends the loading state, and the
     * filter pass started here fills the visible rows.
     */
    public final void setContacts(List<Contact> contacts) {
        this.loadTask = null;
        this.contacts = contacts;
        this.startFilterTask();
        if (this.firstLoad) {
            // Preselected contacts are added in list order, skipping repeated jids, and the loop
            // stops once the selection reaches the limit. Example: limit 2 with three preselected
            // contacts in the list adds the first two, then breaks.
            Set<Jid> selectedJids = new HashSet<Jid>();
            if (this.preselectedJids != null && !this.preselectedJids.isEmpty()) {
                for (Contact contact : this.contacts) {
                    if (this.preselectedJids.contains(contact.jid)) {
                        contact.selected = true;
                        if (selectedJids.contains(contact.jid)) {
                            continue;
                        }
                        this.selectedContacts.add(contact);
                        selectedJids.add(contact.jid);
                        if (this.selectedContacts.size() < this.getSelectionLimit()) {
                            continue;
                        }
                        break;
                    }
                }
                selectedItemsAdapter.notifyDataSetChanged();
            }
            this.firstLoad = false;
        }
        updateSelectedCountTitle(this.selectedContacts.size());
        // Strip visibility follows the selection without animation. animateSelectedListIn then
        // replays the expansion whenever something is selected, after every reload as well.
        this.selectedList.setVisibility(this.selectedContacts.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        this.updateWarningVisibility();
        if (!this.selectedContacts.isEmpty()) {
            this.animateSelectedListIn();
        }
        // searchMenuItem is null until the options menu is created, which may happen after the
        // first load.
        if (this.searchMenuItem != null) {
            this.searchMenuItem.setVisible(!this.contacts.isEmpty());
        }
    }

    /**
     * Hook for taps on blocked contacts; it does nothing by default.
     */
    public void onSelectionBlocked(Contact contact) {
    }

    /**
     * The limit serves both as the plural quantity and as the format argument, e.g. 5 picks the
     * form for five and fills in 5. The row's check is reset without animation.
     */
    public void showSelectionLimitMessage(Contact contact) {
        SelectionCheckView selectionCheckView = (SelectionCheckView) this.listView2.findViewWithTag(contact);
        int selectionLimit = getSelectionLimit();
        showMessage(stringResources.getQuantityString(this.getLimitMessageResId(), selectionLimit, selectionLimit));
        if (selectionCheckView != null) {
            selectionCheckView.setChecked(false, false);
        }
    }

    /**
     * Every query change restarts filtering on the current contacts.
     */
    public final void onSearchQueryChanged(String query) {
        this.searchQuery = query;
        this.searchKeywords = KeywordSplitter.split(this.searchQuery, stringResources);
        // An empty keyword list becomes null.
        if (this.searchKeywords.isEmpty()) {
            this.searchKeywords = null;
        }
        this.startFilterTask();
    }

    /**
     * With a positive limit the subtitle shows the count of the limit, e.g. 2 and 5; otherwise it
     * shows only the count.
     */
    public void updateSelectedCountTitle(int current) {
        ActionBar ab = Checks.checkNotNull(this.getSupportActionBar());
        if (getSelectionLimit() > 0) {
            ab.setSubtitle(stringResources.getQuantityString(R.plurals.n_of_m_contacts_selected, current, current, getSelectionLimit()));
        } else {
            ab.setSubtitle(stringResources.getQuantityString(R.plurals.n_contacts_selected, current, current));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch dispatch may throw IllegalArgumentException; the event is then dropped.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    /**
     * Its result is used as a string resource id for the activity title in onCreate.
     */
    public abstract int ensureListView();

    /**
     * toggleSelection compares it with selectedContacts.size() by equality. A value of zero or
     * less makes the subtitle show only the count.
     */
    public abstract int getSelectionLimit();

    /**
     * While fewer contacts than this are selected, the next button shows a toast instead of
     * acting.
     */
    public abstract int getMinSelectable();

    /**
     * A plurals resource formatted with the limit in showSelectionLimitMessage.
     */
    public abstract int getLimitMessageResId();

    public abstract int getActionDescriptionResId();

    /**
     * Reached only through the next button, and only when at least getMinSelectable contacts are
     * selected.
     */
    public abstract void onActionClicked();

    public abstract Drawable getActionDrawable();

    /**
     * Any non-empty text sets hasWarning in onCreate, which changes how the strip is shown and
     * hidden.
     */
    protected String getWarningText() {
        return "";
    }

    /**
     * Back first closes an open search bar; only a later press finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (searchBar.isOpen()) {
            this.searchBar.close(true);
        } else {
            finish();
        }
    }

    /**
     * Item id 0 is the unblock entry added in onCreateContextMenu. The contact comes from the row
     * position in the menu info.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        Contact contact = (Contact) this.getListView().getItemAtPosition(menuInfo.position);
        if (menuItem.getItemId() == 0) {
            blockManager.unblock(this, false, Checks.checkNotNull(contact.jid));
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * Order matters: the content view and toolbar come first so views can be found, and the
     * selection is restored before restartLoadTask snapshots it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ViewInflater.inflate(stringResources, this.getLayoutInflater(), this.getLayoutResId(), null, false));
        Toolbar ac = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(ac);
        ActionBar ab = Checks.checkNotNull(this.getSupportActionBar());
        ab.setDisplayHomeAsUpEnabled(true);
        ab.show();
        photoLoader = ContactPhotoManager.getInstance().newLoader(this);
        // Each text change refilters. Submit returns false, so the default submit handling still
        // runs.
        this.searchBar = new SearchHelper(this, this.stringResources, this.findViewById(R.id.search_holder), ac, new SearchView.OnQueryTextListener() {
            @Override
            public final boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public final boolean onQueryTextChange(String query) {
                MultipleContactPicker.this.onSearchQueryChanged(query);
                return false;
            }
        });
        this.setTitle(stringResources.getString(this.ensureListView()));
        this.listView2 = this.getListView();
        this.listView2.setFastScrollAlwaysVisible(this.isFastScrollEnabled());
        this.listView2.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        // Saved jids that the store still finds are reselected; intent preselection applies only
        // on a fresh start.
        this.selectedContacts.clear();
        if (savedInstanceState != null) {
            List<Jid> selectedJidsList = this.jidFactory.parseJids(savedInstanceState
                    .getStringArrayList("selected_jids"));
            if (!selectedJidsList.isEmpty()) {
                for (Jid rawJid : selectedJidsList) {
                    Contact contact = contactDataStore.findContact(rawJid);
                    if (contact != null) {
                        contact.selected = true;
                        this.selectedContacts.add(contact);
                    }
                }
            }
        } else {
            this.preselectedJids = this.jidFactory.parseJids(this.getIntent().getStringArrayListExtra("selected"));
        }
        // restartLoadTask copies the jids of selectedContacts, so restored contacts load checked
        // only because it runs after the restore above.
        restartLoadTask(this);
        this.selectedItemsDivider = this.findViewById(R.id.selected_items_divider);
        this.selectedItemsView = (RecyclerView) this.findViewById(R.id.selected_items);
        this.selectedItemsView.setPadding(getSelectedListTopOffset(), this.selectedItemsView.getPaddingTop(),
                this.selectedItemsView.getPaddingRight(), this.selectedItemsView.getPaddingBottom());
        // Each strip item gets the same top and bottom inset.
        final int offset = this.getResources().getDimensionPixelSize(R.dimen.selected_contacts_top_offset);
        this.selectedItemsView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, offset, 0, offset);
            }
        });
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.selectedItemsView.setLayoutManager(mLinearLayoutManager);
        this.selectedItemsView.setAdapter(this.selectedItemsAdapter);
        this.selectedItemsView.setItemAnimator(new SelectedItemAnimator());
        // onScrollIdle is called when scrolling leaves the idle state, not when it returns to it.
        this.listView2.setOnScrollListener(new AbsListView.OnScrollListener() {
            int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                       int totalItemCount) {
            }

            @Override
            public final void onScrollStateChanged(AbsListView view, int newState) {
                if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && newState != this.scrollState) {
                    MultipleContactPicker.this.threadUtil.onScrollIdle(view);
                }
                this.scrollState = newState;

            }
        });
        this.listView2.setFastScrollEnabled(true);
        this.listView2.setScrollbarFadingEnabled(true);
        // In RTL the scrollbar moves to the left and the two padding values swap sides.
        if (stringResources.isRtl()) {
            this.listView2.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
            this.listView2.setPadding(this.getResources().getDimensionPixelSize(R.dimen.contact_list_padding_right), 0,
                    this.getResources().getDimensionPixelSize(R.dimen.contact_list_padding_left), 0);
        } else {
            this.listView2.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
            this.listView2.setPadding(this.getResources().getDimensionPixelSize(R.dimen.contact_list_padding_left), 0,
                    this.getResources().getDimensionPixelSize(R.dimen.contact_list_padding_right), 0);
        }
        this.listView2.setOnItemClickListener(new ContactClickListener(this));
        // The strip's height comes from the subclass hook and the strip starts invisible;
        // setContacts shows it once the selection is known.
        this.selectedListHeight = this.getSelectedListHeight();
        this.selectedList = this.findViewById(R.id.selected_list);
        FrameLayout.LayoutParams selectedListParams = (FrameLayout.LayoutParams) this.selectedList.getLayoutParams();
        selectedListParams.height = this.selectedListHeight;
        this.selectedList.setLayoutParams(selectedListParams);
        this.selectedList.setVisibility(View.INVISIBLE);
        this.fabOne = (WaImageButton) this.findViewById(R.id.selected_list_action_fab_1);
        this.fabTwo = (WaImageButton) this.findViewById(R.id.selected_list_action_fab_2);
        this.fabSize = this.getResources().getDimensionPixelSize(R.dimen.selected_contacts_list_action_fab_size);
        if (!this.hasSelectedFabs()) {
            this.fabOne.setVisibility(View.GONE);
            this.fabTwo.setVisibility(View.GONE);
        } else {
            this.fabOne.setVisibility(View.VISIBLE);
            this.fabTwo.setVisibility(View.VISIBLE);
            this.fabOne.setImageResource(this.getFab1Icon());
            this.fabTwo.setImageResource(this.getFab2Icon());
            this.fabOne.setContentDescription(stringResources.getString(this.getFab1Description()));
            this.fabTwo.setContentDescription(stringResources.getString(this.getFab2Description()));
            this.fabOne.setOnClickListener(new SelectedFabOneListener(this));
            this.fabTwo.setOnClickListener(new SelectedFabTwoListener(this));
            // A negative end margin of one button size shifts each button toward the end edge,
            // from where the strip animations slide it.
            ViewInflater.applyMargins(stringResources, fabOne, 0, 0, -fabSize, 0);
            ViewInflater.applyMargins(stringResources, fabTwo, 0, 0, -fabSize, 0);
        }
        this.warningView = this.findViewById(R.id.warning);
        TextView warningTextView = (TextView) this.findViewById(R.id.warning_text);
        warningTextView.setText(getWarningText());
        // hasWarning is read back from the label after its text is set, so it is true only for
        // non-empty warning text.
        this.hasWarning = !TextUtils.isEmpty(warningTextView.getText());
        this.updateWarningVisibility();
        // The adapter is built on filteredContacts, so rows appear only after the first filter
        // pass completes.
        this.adapter = new ContactRowAdapter(this, BegalDev.BegalMultipleCard(R.layout.multiple_contact_picker_row), filteredContacts);
        this.setListAdapter(adapter);
        ImageView nextButton = (ImageView) Checks.checkNotNull(this.findViewById(R.id.next_btn));
        if (showNextButton()) {
            nextButton.setImageDrawable(this.getActionDrawable());
            nextButton.setContentDescription(this.stringResources.getString(this.getActionDescriptionResId()));
            nextButton.setOnClickListener(new SafeClickListener() {
                @Override
                public final void onSafeClick(View v) {
                    // The minimum is checked on every click, so removing items afterward
                    // re-enables the toast.
                    if (selectedContacts.size() < MultipleContactPicker.this.getMinSelectable()) {
                        MultipleContactPicker.this.globalUi
                                .showToast(stringResources.getQuantityString(R.plurals.n_contacts_must_be_selected,
                                        getMinSelectable(), getMinSelectable()), 0);
                    } else {
                        MultipleContactPicker.this.onActionClicked();
                    }
                }
            });
        } else {
            nextButton.setVisibility(View.GONE);
        }
        this.findViewById(R.id.button_tell_a_friend).setOnClickListener(new TellAFriendListener(this));
        this.findViewById(R.id.button_open_permission_settings).setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                IntentHelper.openPermissionSettings(MultipleContactPicker.this);
            }
        });
        // Long presses on the list go through onCreateContextMenu, which offers only unblocking,
        // and only for blocked contacts.
        this.registerForContextMenu(this.listView2);
        this.updateEmptyState();
    }

    /**
     * For a contact that is not blocked, no menu items are added and the parent is not called.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Contact contact = (Contact) this.getListView().getItemAtPosition(info.position);
        if (!this.blockManager.isBlocked(contact.jid)) {
            return;
        }
        super.onCreateContextMenu(menu, v, info);
        menu.add(0, 0, 0, stringResources.getString(R.string.block_list_menu_unblock,
                nameFormatter.getDisplayName(contact)));
    }

    /**
     * Search stays hidden while nothing is loaded; setContacts updates its visibility later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.searchMenuItem = menu.add(0, R.id.menuitem_search, 0, stringResources.getString(R.string.search));
        this.searchMenuItem.setIcon(R.drawable.ic_action_search);
        this.searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        this.searchMenuItem.setVisible(!this.contacts.isEmpty());
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancelling both tasks keeps their results from reaching a destroyed activity. The photo
     * loader is released and nulled, which bindRow and the strip adapter check before loading.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.contacts.clear();
        this.filteredContacts.clear();
        if (this.photoLoader != null) {
            this.photoLoader.release();
            this.photoLoader = null;
        }
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if (this.filterTask != null) {
            filterTask.cancel(true);
            filterTask = null;
        }
    }

    /**
     * Every item counts as handled, unknown ids included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menuitem_search) {
            this.onSearchRequested();
        } else if (itemId == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    /**
     * Pairs with the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.contactObservers.unregister(this.contactObserver);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        searchBar.restoreState(savedInstanceState);
    }

    /**
     * The redraw picks up block and mute changes missed while the listener was unregistered.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.contactObservers.register(this.contactObserver);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Only jids are stored, under the key onCreate reads; an empty selection writes no key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!selectedContacts.isEmpty()) {
            List<Jid> selectedJids = new ArrayList<Jid>(this.selectedContacts.size());
            for (Contact contact : selectedContacts) {
                selectedJids.add(contact.jid);
            }
            outState.putStringArrayList("selected_jids", JidFactory.toStrings(selectedJids));
        }
        searchBar.saveState(outState);
    }

    /**
     * Opens the in-activity search bar and returns false.
     */
    @Override
    public boolean onSearchRequested() {
        this.searchBar.open();
        return false;
    }

    public boolean showNextButton() {
        return true;
    }

    /**
     * When true, onCreate shows the two action buttons with the icons and descriptions from the
     * getFab hooks, and the strip animations slide them. Those hooks must then return real
     * resource ids.
     */
    public boolean hasSelectedFabs() {
        return false;
    }

    public boolean showSubtitleStatus() {
        return true;
    }

    public int getFab1Icon() {
        return 0;
    }

    public int getFab1Description() {
        return 0;
    }

    public int getFab2Icon() {
        return 0;
    }

    public int getFab2Description() {
        return 0;
    }

    /**
     * Read once in onCreate; an override sets both the strip's height and the list's top margin.
     */
    public int getSelectedListHeight() {
        return this.getResources().getDimensionPixelSize(R.dimen.selected_contacts_layout_height);
    }

    public boolean isFastScrollEnabled() {
        return true;
    }

    /**
     * Inflated for each strip item by SelectedItemsAdapter.
     */
    public int getSelectedRowLayout() {
        return R.layout.selected_contact;
    }

    /**
     * Applied as the strip's left padding in onCreate.
     */
    public int getSelectedListTopOffset() {
        return 0;
    }

    /** The strip's first action button was tapped; pickers that show the buttons act on it. */
    public void onFab1Clicked() {
    }

    /** The strip's second action button was tapped. */
    public void onFab2Clicked() {
    }

    /**
     * Applies each animated value as the list's top margin and keeps the other margins, so the
     * space above the list opens or closes with the animation.
     */
    final class MarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) listView2.getLayoutParams();
            listParams.setMargins(listParams.leftMargin, (Integer) animation.getAnimatedValue(), listParams.rightMargin,
                    listParams.bottomMargin);
            listView2.setLayoutParams(listParams);
        }
    }

    /**
     * Shared by expand and collapse. On start the strip appears if there is a selection, or the
     * divider hides if there is none; on end the divider shows, or the empty strip hides. Calling
     * end() also runs onAnimationEnd.
     */
    final class SelectionAnimatorListener implements Animator.AnimatorListener {
        @Override
        public final void onAnimationCancel(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            if (!selectedContacts.isEmpty()) {
                MultipleContactPicker.this.selectedItemsDivider.setVisibility(View.VISIBLE);
            } else {
                MultipleContactPicker.this.selectedList.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }

        @Override
        public final void onAnimationStart(Animator animator) {
            if (!selectedContacts.isEmpty()) {
                MultipleContactPicker.this.selectedList.setVisibility(View.VISIBLE);
            } else {
                MultipleContactPicker.this.selectedItemsDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches a row's views in the view's tag. statusColors keeps the layout's original status
     * colors so bindRow can restore them after a blocked row grayed the text.
     */
    static final class RowHolder {
        final View view;
        final ImageView photo;
        final ContactNameView nameRow;
        final TextEmojiLabel status;
        final ColorStateList statusColors;
        final SelectionCheckView check;

        RowHolder(View view) {
            this.view = view;
            this.photo = (ImageView) view.findViewById(R.id.contact_photo);
            this.nameRow = new ContactNameView(view, R.id.chat_able_contacts_row_name);
            // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so accessibility services skip the name label.
            ViewCompat.setImportantForAccessibility(nameRow.labelView, 2);
            ConversationPresenter.applyRowStyle(this.nameRow.labelView);
            this.status = (TextEmojiLabel) view.findViewById(R.id.chat_able_contacts_row_status);
            this.statusColors = this.status.getTextColors();
            this.check = (SelectionCheckView) view.findViewById(R.id.selection_check);

        }
    }

    /**
     * getView inflates multiple_contact_picker_row itself and reuses recycled rows through the
     * holder kept in the view's tag.
     */
    final class ContactRowAdapter extends ArrayAdapter<Contact> {
        public ContactRowAdapter(Context context, int viewId, List<Contact> people) {
            super(context, viewId, people);
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            Contact contact = Checks.checkNotNull(this.getItem(position));
            RowHolder rowHolder;
            if (view == null) {
                view = ViewInflater.inflate(stringResources, MultipleContactPicker.this.getLayoutInflater(),
                        R.layout.multiple_contact_picker_row, viewGroup, false);
                rowHolder = new RowHolder(view);
                view.setTag(rowHolder);
            } else {
                rowHolder = (RowHolder) view.getTag();
            }
            bindRow(rowHolder, contact);
            return view;
        }
    }

    /**
     * Reads selectedContacts by position, so toggleSelection must notify it of every insert and
     * removal to keep positions in step.
     */
    final class SelectedItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public final int getItemCount() {
            return selectedContacts.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = MultipleContactPicker.this.getLayoutInflater().inflate(MultipleContactPicker.this.getSelectedRowLayout(), parent, false);
            return new SelectedItemHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {
            SelectedItemHolder holder = (SelectedItemHolder) rawHolder;
            final Contact contact = selectedContacts.get(position);
            holder.nameText.setText(nameFormatter.getDisplayName(contact));
            if (photoLoader != null) {
                MultipleContactPicker.this.photoLoader.loadPhoto(contact, holder.photo, true, null);
            }
            // A new remove listener is set on every bind, so a recycled item never removes the
            // contact it showed before.
            holder.removeButton.setOnClickListener(new SelectedItemRemoveListener(this, contact));
        }
    }

    /**
     * The keywords and the contact list are copied, so later changes cannot alter a running
     * filter.
     */
    static final class FilterContactsTask extends AsyncTask<Object, Object, Object> {
        /**
         * Null when the query had no keywords; it is passed to matchesKeywords as is.
         */
        private final ArrayList<String> keywords;
        private final List<Contact> contacts;
        final ContactManager contactManager = ContactManager.getInstance();
        /**
         * Weak so the task does not keep a finished activity alive; onPostExecute drops the result
         * once it has been collected.
         */
        private final WeakReference<MultipleContactPicker> picker;

        FilterContactsTask(MultipleContactPicker picker, List<String> keywords, List<Contact> contacts) {
            this.keywords = keywords != null ? new ArrayList<String>(keywords) : null;
            this.contacts = new ArrayList<Contact>(contacts);
            this.picker = new WeakReference<MultipleContactPicker>(picker);
        }

        @Override
        protected final Object doInBackground(Object[] array) {
            // Keeps the contacts for which matchesKeywords is true, in loaded order.
            List<Contact> filtered = new ArrayList<Contact>();
            for (Contact contact : contacts) {
                if (!contactManager.matchesKeywords(contact, keywords)) {
                    continue;
                }
                filtered.add(contact);
            }
            return filtered;
        }

        @Override
        protected final void onPostExecute(Object result) {
            List<Contact> contacts = (List<Contact>) result;
            MultipleContactPicker picker = this.picker.get();
            if (picker != null) {
                MultipleContactPicker.onContactsFiltered(picker, contacts);
            }
        }
    }

    /**
     * Built on the UI thread with a snapshot of the selected jids. In the background it fills and
     * sorts the contact list and sets each selected flag from that snapshot.
     */
    static final class LoadContactsTask extends AsyncTask<Object, Object, Object> {
        final BusinessProfileStore contactDataStore = BusinessProfileStore.getInstance();
        final ContactManager contactManager = ContactManager.getInstance();
        final AccountInfo accountInfo = AccountInfo.getInstance();
        final WeakReference<MultipleContactPicker> picker;
        /**
         * Jids only, since reloaded Contact objects may not be the ones held in selectedContacts;
         * toggleSelection's jid fallback covers that case when removing them.
         */
        final Set<Jid> selectedJids = new HashSet<Jid>();

        LoadContactsTask(MultipleContactPicker picker, List<Contact> selectedContacts) {
            for (Contact contact : selectedContacts) {
                selectedJids.add(contact.jid);
            }
            this.picker = new WeakReference<MultipleContactPicker>(picker);
        }

        @Override
        protected final Object doInBackground(Object[] array) {
            ArrayList<Contact> contacts = new ArrayList<Contact>();
            // If the activity is gone, the list stays empty and the result is dropped later.
            MultipleContactPicker picker = this.picker.get();
            if (picker != null) {
                picker.updateContacts(contacts);
                // On the first load, preselected contacts missing from the list are added.
                if (picker.preselectedJids != null && !picker.preselectedJids.isEmpty() && picker.firstLoad) {
                    Set<Jid> loadedJids = new HashSet<Jid>();
                    for (Contact contact2 : contacts) {
                        loadedJids.add(contact2.jid);
                    }
                    for (Jid rawPreselectedJid : picker.preselectedJids) {
                        // Preselected jids already loaded, or that are not user jids, are skipped.
                        // The rest are fetched from the store.
                        if (loadedJids.contains(rawPreselectedJid) || !StorageFormatter.isUserJid(rawPreselectedJid)) {
                            continue;
                        }
                        Contact contact3 = contactDataStore.getContact(rawPreselectedJid);
                        boolean includeAll;
                        // The flag is read under a lock on AppProps.class; unless it is set, only
                        // contacts with business info are added.
                        synchronized (AppProps.class) {
                            includeAll = AppProps.pickerIncludesAllPreselected;
                        }
                        if (!includeAll && contact3.businessInfo == null) {
                            continue;
                        }
                        contacts.add(contact3);
                    }
                }
                // Sorting after the additions places the added contacts too: business contacts
                // first, then the inherited name order.
                Collections.sort(contacts, new ContactComparator(this, this.contactManager, this.accountInfo));
            }
            // Membership is checked by jid, so a selected person's reloaded entry comes back
            // checked.
            for (Contact contact : contacts) {
                contact.selected = this.selectedJids.contains(contact.jid);
            }
            return contacts;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the UI thread; the result is dropped if the activity has been collected.
            List<Contact> contacts = (List<Contact>) result;
            MultipleContactPicker picker = this.picker.get();
            if (picker != null) {
                picker.setContacts(contacts);
            }
        }
    }
}
