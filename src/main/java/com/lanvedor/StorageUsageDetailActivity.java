/*
 * Shows one chat's storage use split into nine categories, each a StorageUsageRow stored in
 * rowsByType under keys 0 to 8, and lets the user select categories to delete. The ChatMemoryModel
 * and the contact jid arrive as extras of the launching intent. Rows bind to that model, and the
 * toolbar shows its overall size. updateRows switches to selection mode, where icons animate into
 * checkboxes and the clear button tracks the selected count and size. showClearConfirmation opens
 * a dialog whose DeleteConfirmationCallback deletes, edits memoryModel and rowsByType, and calls
 * updateModels and hideClearLayout here to return to view mode.
 */
package com.lanvedor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvedor.contact.ContactManager;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ChatMemoryModel;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Checks;

import app.common.util.helpers.StorageFormatter;

import indo.begaldev.whatsapp.toolswa.value.Main;
import indo.begaldev.whatsapp.toolswa.value.Themes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StorageUsageDetailActivity extends ChatBaseActivity {

    /**
     * Runs the AsyncTask that DeleteConfirmationCallback starts to recompute the model.
     */
    final BackgroundExecutor backgroundExecutor;
    private final com.lanvedor.jid.JidFactory jidHelper;
    /**
     * DeleteConfirmationCallback uses its storage settings and message queue.
     */
    public final MessageService messageService;
    private final ContactPhotoManager contactPhotoManager;
    private final BusinessProfileStore chatManager;
    private final ContactManager contactNames;
    private final com.lanvedor.data.ChatStore chatStore;
    /**
     * Computes and stores memory models, and is the source of the change events that
     * storageListener receives.
     */
    public final com.lanvedor.data.StorageUsageStore storageUsageStore;
    /**
     * Set from the launching intent. DeleteConfirmationCallback edits its fields in place, and
     * updateTotalSize reads its overallSize.
     */
    ChatMemoryModel memoryModel;
    public Jid contactJid;
    public int sizeTextColor;
    /**
     * Both size colors are taken from the same GIF row label in onCreate, so with current values a
     * checked row's size label keeps the same color.
     */
    public int selectedSizeTextColor;
    public TextView manageText;
    private View manageButton;
    private TextView clearButton;
    private TextView clearCancelButton;
    private View clearLayout;
    private ProgressBar progressBar;
    private ViewGroup toolbarView;
    private ContactPhotoManager.ContactPhotoLoader photoLoader;
    private int settingsDisabledTextColor;
    private int redButtonTextColor;
    public int iconTint;
    public int titleTextColor;
    private Contact chat;
    private int subtitleTextColor;
    public int countTextColor;
    private int disabledCountColor;
    /**
     * Keys 0 to 8 are the row types set in onCreate. The callback reads checkboxes and builds its
     * bit mask by these same keys.
     */
    public final Map<Integer, StorageUsageRow> rowsByType;
    /**
     * Registered in onCreate and removed in onDestroy.
     */
    private com.lanvedor.data.StorageUsageStore.StorageUsageListener storageListener;
    /**
     * Read by hideClearLayout to keep the manage button in its deleting state.
     */
    private boolean clearPending;
    private boolean loadPending;
    private boolean refreshPending;

    public StorageUsageDetailActivity() {
        this.backgroundExecutor = BackgroundExecutor.getInstance();
        this.jidHelper = com.lanvedor.jid.JidFactory.getInstance();
        this.messageService = MessageService.getInstance();
        this.contactPhotoManager = ContactPhotoManager.getInstance();
        this.chatManager = BusinessProfileStore.getInstance();
        this.contactNames = ContactManager.getInstance();
        this.chatStore = com.lanvedor.data.ChatStore.getInstance();
        this.storageUsageStore = com.lanvedor.data.StorageUsageStore.getInstance();
        this.rowsByType = new HashMap<>();
        this.storageListener = new ChatMemoryListener(this);
        this.clearPending = false;
        this.loadPending = false;
        this.refreshPending = false;
    }

    /** Hears the storage store and hands this chat's changed model to the main thread. */
    static final class ChatMemoryListener implements com.lanvedor.data.StorageUsageStore.StorageUsageListener {
        final StorageUsageDetailActivity activity;

        ChatMemoryListener(StorageUsageDetailActivity activity) {
            this.activity = activity;
        }

            /**
             * Add and delete events are ignored here; only model changes are acted on.
             */
            @Override
            public final void onStorageAdded(com.lanvedor.data.StorageUsageStore.StorageAddEvent event) {
            }

            @Override
            public final void onStorageDeleted(com.lanvedor.data.StorageUsageStore.StorageDeleteEvent event) {
            }

            @Override
            public final void onMemoryModelChanged(Jid jid, ChatMemoryModel model) {
                // Only events whose jid equals this screen's contact go on, wrapped in a
                // StorageDetailUpdateTask.
                if (jid.equals(activity.contactJid)) {
                    activity.uiHandler.post(new StorageDetailUpdateTask(this, model));
                }

            }
    }

    /**
     * visibility 0 is View.VISIBLE, so a visible progress bar goes with the deleting text and any
     * other value goes with the free-up-space text. Every shown caller passes VISIBLE with the
     * button disabled and a dimmed color.
     */
    public static void setClearInProgress(StorageUsageDetailActivity activity, int visibility, boolean enabled, int color) {
        activity.progressBar.setVisibility(visibility);
        activity.manageButton.setEnabled(enabled);
        activity.manageText.setTextColor(color);
        activity.manageText.setText(activity.stringResources.getString(visibility == 0 ? com.lanvedor.R.string.storage_usage_detail_deleting_items : com.lanvedor.R.string.storage_usage_detail_free_up_space));
    }

    /**
     * Rebinds every row to the given model. The toolbar total then comes from updateTotalSize,
     * which reads the activity's memoryModel field rather than the argument.
     */
    public static void updateModels(StorageUsageDetailActivity activity, ChatMemoryModel model) {
        Iterator<StorageUsageRow> rows = activity.rowsByType.values().iterator();

        while (rows.hasNext()) {
            StorageUsageRow row = rows.next();
            row.bindModel(model);
        }

        activity.updateTotalSize();
    }

    /**
     * Leaves selection mode: the manage button comes back, the clear layout hides, and every row
     * animates its checkbox back into its icon.
     */
    public static void hideClearLayout(StorageUsageDetailActivity activity) {
        activity.manageButton.setVisibility(View.VISIBLE);
        activity.clearLayout.setVisibility(View.GONE);
        Iterator<StorageUsageRow> rows = activity.rowsByType.values().iterator();

        while (rows.hasNext()) {
            StorageUsageRow row = rows.next();
            row.animateSelection(false);
        }

        // If the chat store still returns a chat for this jid, or clearPending is set, the manage
        // button goes back to the disabled deleting state.
        if (activity.chatStore.getChat(Checks.checkNotNull(activity.contactJid)) != null || activity.clearPending) {
            setClearInProgress(activity, View.VISIBLE, false, ContextCompat.getColor(activity, com.lanvedor.R.color.disabled_text_color_lighter));
        }

    }

    /**
     * StorageFormatter formats overallSize into the toolbar's total size label.
     */
    private void updateTotalSize() {
        String size = StorageFormatter.formatSize(this.stringResources, this.memoryModel.overallSize);
        ((TextView)this.toolbarView.findViewById(com.lanvedor.R.id.storage_usage_detail_all_size)).setText(size);
    }

    /**
     * Enters selection mode. A row is enabled, shows its size and starts checked only when its
     * count is above 0. An empty row gets the disabled checkbox tint, a hidden size and dimmed
     * text, and its checkbox cannot be clicked.
     */
    private void updateRows() {
        Iterator<StorageUsageRow> rows = this.rowsByType.values().iterator();

        while (rows.hasNext()) {
            StorageUsageRow row = rows.next();
            boolean hasItems = row.count > 0;
            row.rowView.setEnabled(hasItems);
            if (hasItems) {
                row.sizeView.setVisibility(View.VISIBLE);
            } else {
                row.sizeView.setVisibility(View.GONE);

                row.countView.setTextColor(StorageUsageDetailActivity.this.disabledCountColor);
                row.titleView.setTextColor(StorageUsageDetailActivity.this.subtitleTextColor);
            }

            AppCompatCheckBox checkBox = row.checkBox;
            ColorStateList tint = ContextCompat.getColorStateList(this, hasItems ? com.lanvedor.R.color.settings_checkbox : com.lanvedor.R.color.settings_checkbox_disabled);
            CompoundButtonCompat.setButtonTintList(checkBox, tint);
            // Rows with items start checked, so by default everything that has content is
            // selected.
            row.checkBox.setChecked(hasItems);
            row.checkBox.setEnabled(hasItems);
            row.checkBox.setClickable(hasItems);
            row.animateSelection(true);
        }

        // The delete button is recomputed after every row has been pre-checked, so it shows the
        // full selection. Then the manage button is swapped for the clear layout.
        updateDeleteButton(this);
        this.manageButton.setVisibility(View.GONE);
        this.clearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * selectedCount is the sum of the item counts of checked rows; for example, 3 images and 2
     * videos checked gives 5. Zero disables the button in the normal size color, and any other
     * count enables it in red. The plural string takes the count for its form and the formatted
     * size as its argument.
     */
    public static void updateDeleteButton(StorageUsageDetailActivity activity) {
        int selectedCount = activity.countSelectedItems();
        if (selectedCount == 0) {
            activity.clearButton.setEnabled(false);
            activity.clearButton.setTextColor(activity.sizeTextColor);
        } else {
            activity.clearButton.setEnabled(true);
            activity.clearButton.setTextColor(activity.redButtonTextColor);
        }

        activity.clearButton.setText(activity.stringResources.getQuantityString(com.lanvedor.R.plurals.storage_usage_detail_delete_items, selectedCount, new Object[]{activity.formatSelectedSize()}));
    }

    /**
     * Adds the bytes of checked rows, skipping -1, which the text, contact and location rows keep
     * because bindModel sets no bytes for them. Example: images at 2000 bytes plus texts checked
     * gives 2000.
     */
    private String formatSelectedSize() {
        long totalBytes = 0L;
        Iterator<StorageUsageRow> rows = this.rowsByType.values().iterator();

        while (rows.hasNext()) {
            StorageUsageRow row = rows.next();
            totalBytes += row.checkBox.isChecked() && row.bytes != -1L ? row.bytes : 0L;
        }

        return StorageFormatter.formatSize(this.stringResources, totalBytes);
    }

    /**
     * Counts items, not rows, by summing count over every checked row.
     */
    private int countSelectedItems() {
        int count = 0;
        Iterator<StorageUsageRow> rows = this.rowsByType.values().iterator();

        while (rows.hasNext()) {
            StorageUsageRow row = rows.next();
            count += row.checkBox.isChecked() ? row.count : 0;
        }

        return count;
    }

    /**
     * Same effect as Back while in selection mode.
     */
    final void cancelClear() {
        hideClearLayout(this);
    }

    /**
     * The selected count is computed three times: once for the title plural, once for the message
     * plural, and once as the message's second argument after the formatted size.
     */
    final void showClearConfirmation() {
        DeleteConfirmationCallback callback = new DeleteConfirmationCallback(this);
        String title = this.stringResources.getQuantityString(com.lanvedor.R.plurals.storage_usage_detail_delete_items_confirmation_title, this.countSelectedItems());
        String message = this.stringResources.getQuantityString(com.lanvedor.R.plurals.storage_usage_detail_delete_items_confirmation, this.countSelectedItems(), new Object[]{this.formatSelectedSize(), this.countSelectedItems()});
        StorageFormatter.createConfirmationDialog(this, this.stringResources, title, message, callback, true, false).show();
    }

    /**
     * Both this hook and onStorageRefreshed enter selection mode through updateRows.
     */
    final void onStorageUpdated() {
        this.updateRows();
    }

    final void onStorageRefreshed() {
        this.updateRows();
    }

    /**
     * While the clear layout shows, Back first leaves selection mode; only in view mode does it
     * close the screen.
     */
    @Override
    public void onBackPressed() {
        if (this.clearLayout.getVisibility() == View.VISIBLE) {
            hideClearLayout(this);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Order matters here. The model and jid must be read before the rows are built, because each
     * row binds the model in its constructor. The colors are read after the rows exist, so the
     * rows are bound a second time near the end.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Themes.setHomeBegal(this);
        super.onCreate(savedInstanceState);
        this.setTitle(this.stringResources.getString(com.lanvedor.R.string.storage_usage));
        this.setContentView(com.lanvedor.R.layout.activity_storage_usage_detail);
        this.setupActionBar();
        this.photoLoader = this.contactPhotoManager.newLoader(this);
        this.getResources();
        // Both extras are expected. The model is cast from a serializable extra and the jid is
        // parsed from its raw string, under the same keys that DeleteConfirmationCallback writes
        // into its result.
        this.memoryModel = (ChatMemoryModel)this.getIntent().getSerializableExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL");
        this.contactJid = this.jidHelper.fromString(this.getIntent().getStringExtra("STORAGE_USAGE_CONTACT_JID"));
        this.chat = this.chatManager.getContact(this.contactJid);
        ActionBar actionBar = this.getSupportActionBar();
        Main.headerBackground(this, actionBar);
        actionBar = Checks.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        Toolbar toolbar = (Toolbar)Checks.checkNotNull(this.findViewById(com.lanvedor.R.id.toolbar));
        toolbar.setContentInsetsAbsolute(0, 0);
        // A custom toolbar view replaces the title. It holds the back control, the contact's name
        // and photo, and the total size.
        this.toolbarView = (ViewGroup) ViewInflater.inflate(this.stringResources, LayoutInflater.from(this), com.lanvedor.R.layout.storage_usage_detail_toolbar, null, false);
        this.toolbarView.findViewById(com.lanvedor.R.id.back).setOnClickListener(new StorageDetailBackListener(this));
        ImageView imageView = this.toolbarView.findViewById(com.lanvedor.R.id.storage_usage_back_button);
        if (this.stringResources.isRtl()){
            imageView.setImageResource(com.lanvedor.R.drawable.ic_back);
        } else {
            imageView.setImageResource(com.lanvedor.R.drawable.ic_back_rtl);
        }
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(this.toolbarView);
        this.updateTotalSize();
        TextEmojiLabel nameLabel = this.toolbarView.findViewById(com.lanvedor.R.id.storage_usage_detail_name);
        nameLabel.setDisplayName(this.contactNames.getDisplayName(Checks.checkNotNull(this.chat)), null);
        this.photoLoader.loadPhoto(this.chat, (ImageView) this.toolbarView.findViewById(com.lanvedor.R.id.storage_usage_contact_photo), true, null);
        // Each row's key matches the type passed to it, and DeleteConfirmationCallback reads
        // checkboxes by these same keys.
        this.rowsByType.put(0, new StorageUsageRow(com.lanvedor.R.id.gif_row, this.memoryModel, 0));
        this.rowsByType.put(1, new StorageUsageRow(com.lanvedor.R.id.text_row, this.memoryModel, 1));
        this.rowsByType.put(2, new StorageUsageRow(com.lanvedor.R.id.audio_row, this.memoryModel, 2));
        this.rowsByType.put(3, new StorageUsageRow(com.lanvedor.R.id.image_row, this.memoryModel, 3));
        this.rowsByType.put(4, new StorageUsageRow(com.lanvedor.R.id.video_row, this.memoryModel, 4));
        this.rowsByType.put(5, new StorageUsageRow(com.lanvedor.R.id.contacts_row, this.memoryModel, 5));
        this.rowsByType.put(6, new StorageUsageRow(com.lanvedor.R.id.documents_row, this.memoryModel, 6));
        this.rowsByType.put(7, new StorageUsageRow(com.lanvedor.R.id.locations_row, this.memoryModel, 7));
        this.rowsByType.put(8, new StorageUsageRow(com.lanvedor.R.id.sticker_row, this.memoryModel, 8));
        this.manageButton = this.findViewById(com.lanvedor.R.id.storage_usage_detail_manage);
        this.manageText = this.findViewById(com.lanvedor.R.id.storage_usage_detail_manage_text);
        this.clearLayout = this.findViewById(com.lanvedor.R.id.clear_layout);
        this.clearCancelButton = this.findViewById(com.lanvedor.R.id.storage_usage_detail_clear_cancel);
        this.clearButton = this.findViewById(com.lanvedor.R.id.storage_usage_detail_clear);
        this.progressBar = this.findViewById(com.lanvedor.R.id.storage_usage_detail_progress_bar);
        this.manageButton.setOnClickListener(new StorageDetailUpdateListener(this));
        this.clearButton.setOnClickListener(new StorageDetailClearListener(this));
        this.clearCancelButton.setOnClickListener(new StorageDetailCancelListener(this));
        // If the chat store has a chat for this jid, the screen opens with the manage button
        // already in the deleting state.
        if (this.chatStore.getChat(Checks.checkNotNull(this.contactJid)) != null) {
            setClearInProgress(this, View.VISIBLE, false, ContextCompat.getColor(this, com.lanvedor.R.color.disabled_text_color_lighter));
        }

        View gifsRow = this.findViewById(com.lanvedor.R.id.gif_row);
        // Default colors come from the GIF row's own labels, so animateSelection can restore them
        // after selection mode.
        this.sizeTextColor = ((TextView)gifsRow.findViewById(com.lanvedor.R.id.storage_usage_detail_size)).getCurrentTextColor();
        this.selectedSizeTextColor = this.sizeTextColor;
        this.settingsDisabledTextColor = ContextCompat.getColor(this, com.lanvedor.R.color.settings_disabled_text);
        this.redButtonTextColor = ContextCompat.getColor(this, com.lanvedor.R.color.red_button_text);
        this.iconTint = ContextCompat.getColor(this, com.lanvedor.R.color.settings_icon);
        this.titleTextColor = ((TextView)gifsRow.findViewById(com.lanvedor.R.id.storage_usage_detail_title)).getCurrentTextColor();
        this.subtitleTextColor = ContextCompat.getColor(this, com.lanvedor.R.color.settings_item_subtitle_text);
        this.countTextColor = ((TextView)gifsRow.findViewById(com.lanvedor.R.id.storage_usage_detail_count)).getCurrentTextColor();
        this.disabledCountColor = this.settingsDisabledTextColor;
        // Rows are bound again here because the constructor binding ran while iconTint was still
        // 0.
        updateModels(this, this.memoryModel);
        // This is the same view as manageButton, so this listener replaces the one set on it
        // above.
        this.findViewById(com.lanvedor.R.id.storage_usage_detail_manage).setOnClickListener(new StorageDetailDeleteListener(this));
        // Registered last, after the views and rows are set up; onDestroy removes it.
        this.storageUsageStore.addListener(this.storageListener);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener so the store stops calling into this activity, then cancels
        // pending photo loads.
        super.onDestroy();
        this.storageUsageStore.removeListener(this.storageListener);
        this.photoLoader.cancel();
    }

    /**
     * One category line: an icon, a title, a count, a size label and a checkbox that takes the
     * icon's place in selection mode.
     */
    final class StorageUsageRow {
        final View rowView;
        final int type;
        final TextView titleView;
        final TextView countView;
        final TextView sizeView;
        final ImageView iconView;
        final AppCompatCheckBox checkBox;
        /**
         * count, bytes, iconRes and titleRes start at -1. bytes stays -1 for categories without a
         * byte size, which hides the size label.
         */
        int count;
        long bytes;
        int iconRes;
        int titleRes;
        ChatMemoryModel memoryModel;

        StorageUsageRow(int resource, ChatMemoryModel model, int type) {
            this.count = -1;
            this.bytes = -1L;
            this.iconRes = -1;
            this.titleRes = -1;
            this.rowView = StorageUsageDetailActivity.this.findViewById(resource);
            this.type = type;
            this.titleView = this.rowView.findViewById(com.lanvedor.R.id.storage_usage_detail_title);
            this.countView = this.rowView.findViewById(com.lanvedor.R.id.storage_usage_detail_count);
            this.sizeView = this.rowView.findViewById(com.lanvedor.R.id.storage_usage_detail_size);
            this.iconView = this.rowView.findViewById(com.lanvedor.R.id.storage_usage_detail_icon);
            this.checkBox = this.rowView.findViewById(com.lanvedor.R.id.storage_usage_detail_selector);
            this.bindModel(model);
        }

        /**
         * Copies the count, and where present the bytes, for this row's type from the model. Types
         * 1, 5 and 7 set no bytes, so bytes keeps its earlier value, which is -1 from the
         * constructor.
         */
        final void bindModel(ChatMemoryModel model) {
            this.memoryModel = model;
            switch(this.type) {
                case 0:
                    this.count = model.numberOfGifs;
                    this.bytes = model.mediaGifBytes;
                    this.iconRes = com.lanvedor.R.drawable.ic_gif_storage_usage;
                    this.titleRes = com.lanvedor.R.string.storage_usage_detail_gifs;
                    break;
                case 1:
                    this.count = model.numberOfTexts;
                    this.iconRes = com.lanvedor.R.drawable.ic_text_storage_usage;
                    this.titleRes = com.lanvedor.R.string.storage_usage_detail_text_messages;
                    break;
                case 2:
                    this.count = model.numberOfAudios;
                    this.bytes = model.mediaAudioBytes;
                    this.iconRes = com.lanvedor.R.drawable.ic_audio_storage_usage;
                    this.titleRes = com.lanvedor.R.string.storage_usage_detail_audio;
                    break;
                case 3:
                    this.count = model.numberOfImages;
                    this.bytes = model.mediaImageBytes;
                    this.iconRes = com.lanvedor.R.drawable.ic_photos_storage_usage;
                    this.titleRes = com.lanvedor.R.string.storage_usage_detail_images;
                    break;
                case 4:
                    this.count = model.numberOfVideos;
                    this.bytes = model.mediaVideoBytes;
                    this.iconRes = com.lanvedor.R.drawable.ic_video_storage_usage;
                    this.titleRes = com.lanvedor.R.string.storage_usage_detail_video;
                    break;
                case 5:
                    this.count = model.numberOfContacts;
                    this.iconRes = com.lanvedor.R.drawable.ic_contacts_storage_usage;
                    this.titleRes = com.lanvedor.R.string.storage_usage_detail_contacts;
                    break;
                case 6:
                    this.count = model.numberOfDocuments;
                    this.bytes = model.mediaDocumentBytes;
                    this.iconRes = com.lanvedor.R.drawable.ic_document_storage_usage;
                    this.titleRes = com.lanvedor.R.string.storage_usage_detail_documents;
                    break;
                case 7:
                    this.count = model.numberOfLocations;
                    this.iconRes = com.lanvedor.R.drawable.ic_location_storage_usage;
                    this.titleRes = com.lanvedor.R.string.storage_usage_detail_locations;
                    break;
                case 8:
                    this.count = model.numberOfStickers;
                    this.bytes = model.mediaStickerBytes;
                    this.iconRes = com.lanvedor.R.drawable.ic_sticker_storage_usage;
                    this.titleRes = com.lanvedor.R.string.storage_usage_detail_stickers;
            }

            this.iconView.setImageResource(this.iconRes);
            ImageViewCompat.setImageTintMode(this.iconView, PorterDuff.Mode.SRC_IN);
            ImageViewCompat.setImageTintList(this.iconView, ColorStateList.valueOf(StorageUsageDetailActivity.this.iconTint));
            this.titleView.setText(StorageUsageDetailActivity.this.stringResources.getString(this.titleRes));
            this.countView.setText(StorageUsageDetailActivity.this.stringResources.getNumberFormat().format((long)this.count));
            // The size label is hidden only here; for rows that have bytes, its visibility is left
            // to updateRows.
            if (this.bytes != -1L) {
                this.sizeView.setText(StorageFormatter.formatSize(StorageUsageDetailActivity.this.stringResources, this.bytes));
            } else {
                this.sizeView.setText(null);
                this.sizeView.setVisibility(View.GONE);
            }

            // Clicking anywhere on the row flips its checkbox; each bind sets a new listener.
            this.rowView.setOnClickListener(new StorageUsageDetailActivity.CheckBoxToggleListener(this.checkBox));
        }

        /**
         * true swaps the icon for the checkbox, and false does the reverse. Each half takes 150
         * ms, and the incoming view starts 75 ms after the outgoing animation begins, from scale 0
         * and alpha 0.
         */
        final void animateSelection(boolean enabled) {
            if (enabled) {
                ViewPropertyAnimator checkBoxAnimator = this.checkBox.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(150L).setStartDelay(75L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animator) {
                        StorageUsageRow.this.checkBox.setScaleX(0.0F);
                        StorageUsageRow.this.checkBox.setScaleY(0.0F);
                        StorageUsageRow.this.checkBox.setAlpha(0.0F);
                        StorageUsageRow.this.checkBox.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        // The label color listener is attached only once the checkbox is fully
                        // shown, and from then on each check change also refreshes the delete
                        // button.
                        StorageUsageRow.this.checkBox.setOnCheckedChangeListener(new LabelColorListener(StorageUsageRow.this.sizeView));
                        StorageUsageRow.this.checkBox.setEnabled(true);
                    }
                });
                this.iconView.animate().scaleX(0.0F).scaleY(0.0F).alpha(0.0F).setDuration(150L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animator) {
                        checkBoxAnimator.start();
                    }

                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        StorageUsageRow.this.iconView.setVisibility(View.GONE);
                    }
                }).start();
            } else {
                ViewPropertyAnimator iconAnimator = this.iconView.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(150L).setStartDelay(75L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animator) {
                        StorageUsageRow.this.iconView.setScaleX(0.0F);
                        StorageUsageRow.this.iconView.setScaleY(0.0F);
                        StorageUsageRow.this.iconView.setAlpha(0.0F);
                        StorageUsageRow.this.iconView.setVisibility(View.VISIBLE);
                    }
                });
                this.checkBox.animate().alpha(0.0F).scaleX(0.0F).scaleY(0.0F).setDuration(150L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animator) {
                        iconAnimator.start();
                        // Disabled at the start so the checkbox cannot be toggled while it fades
                        // out.
                        StorageUsageRow.this.checkBox.setEnabled(false);
                    }

                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        // Restores the default colors that updateRows may have dimmed for empty
                        // rows.
                        StorageUsageRow.this.checkBox.setVisibility(View.GONE);
                        StorageUsageRow.this.sizeView.setTextColor(StorageUsageDetailActivity.this.sizeTextColor);
                        StorageUsageRow.this.countView.setTextColor(StorageUsageDetailActivity.this.countTextColor);
                        StorageUsageRow.this.titleView.setTextColor(StorageUsageDetailActivity.this.titleTextColor);
                    }
                }).start();
            }

        }
    }

    /**
     * Recolors a row's size label on each check change and refreshes the clear button's count and
     * size.
     */
    final class LabelColorListener implements CompoundButton.OnCheckedChangeListener {
        private final TextView labelView;

        LabelColorListener(TextView labelView) {
            this.labelView = labelView;
        }

        @Override
        public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            this.labelView.setTextColor(isChecked ? StorageUsageDetailActivity.this.selectedSizeTextColor : StorageUsageDetailActivity.this.sizeTextColor);
            StorageUsageDetailActivity.updateDeleteButton(StorageUsageDetailActivity.this);
        }
    }

    /**
     * Once LabelColorListener is attached, the setChecked call in onClick fires it whenever the
     * state flips, so a row click updates colors and the clear button just as a direct tap would.
     */
    final class CheckBoxToggleListener implements View.OnClickListener {
        private CheckBox checkBox;

        public CheckBoxToggleListener(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public final void onClick(View view) {
            this.checkBox.setChecked(!this.checkBox.isChecked());
        }
    }
}
