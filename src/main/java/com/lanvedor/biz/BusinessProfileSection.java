/*
 * Fills the business-profile part of a contact info screen inside a given root view: verification
 * status, an add-to-contacts button, the description, further details and the catalog media card.
 * updateProfile is the entry point; it reads the stored profile for the current contact's jid from
 * BusinessProfileStore and lays out the views from it. Depending on the
 * NewBusinessProfileInfoViewEnabled flag, details appear either in an inline card driven by
 * ExtraFieldsController or as a one-line summary row that opens
 * BusinessProfileExtraFieldsActivity. When asked, it also starts a BusinessProfileFetchTask to
 * request the profile from the server and binds the catalog. The click listeners in this package
 * read the section's activity, contact and accountInfo fields.
 */
package com.lanvedor.biz;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.AppProps;
import com.lanvedor.BusinessProfileFieldView;
import com.lanvedor.CatalogMediaCard;
import com.lanvedor.CatalogSeeMoreListener;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.InfoCard;
import com.lanvedor.TextEmojiLabel;
import com.lanvedor.ViewInflater;
import com.lanvedor.WaTextView;
import com.lanvedor.abtest.NewBusinessProfileInfoViewEnabled;
import com.lanvedor.biz.catalog.CatalogItem;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.BusinessCache;
import com.lanvedor.data.BusinessProfileData;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.fieldstats.events.ProfileActionEvent;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageClient;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;
import com.lanvedor.util.SafeClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.util.helpers.StorageFormatter;

public final class BusinessProfileSection {
    /**
     * Built lazily on the first updateProfile that takes the inline-card path, then reused,
     * because its view stub can be inflated only once.
     */
    public ExtraFieldsController extraFieldsController;
    public ImageView addBusinessButton;
    public BusinessProfileFieldView descriptionField;
    /**
     * Summary row inflated from other_business_details_stub; stays null until some call produces
     * non-empty detail text.
     */
    private View otherDetailsView;
    private final boolean showExtendedDetails;
    private final ChatMediaHelper chatMediaHelper = ChatMediaHelper.getInstance();
    public TextView blankDetailsText;
    final DialogToastActivity activity;
    final FieldStatsLogger fieldStats = FieldStatsLogger.getInstance();
    private final BusinessProfileStore businessProfileStore = BusinessProfileStore.getInstance();
    private final View rootView;
    public CatalogMediaCard catalogMediaCard;
    private final ContactManager contactManager = ContactManager.getInstance();
    final AccountInfo accountInfo = AccountInfo.getInstance();
    private final BusinessCache businessCache = BusinessCache.getInstance();
    private final NewBusinessProfileInfoViewEnabled extraFieldsFlag = NewBusinessProfileInfoViewEnabled.INSTANCE;
    public View verificationStatusView;
    public TextEmojiLabel verificationStatusText;
    /**
     * Latest profile fetch; an updateProfile with updateLocal cancels it before starting another.
     */
    private AsyncTask<Void, Void, Void> fetchTask;
    /**
     * Read by the verification click listeners at click time and replaced on each updateProfile.
     */
    Contact contact;

    /**
     * All fixed views are looked up here once; rootView goes through Checks.checkNotNull before
     * the first lookup.
     */
    public BusinessProfileSection(DialogToastActivity activity, View rootView, Contact contact, boolean showExtendedDetails) {
        this.verificationStatusView = Checks.checkNotNull(rootView).findViewById(R.id.business_verification_status);
        this.verificationStatusText = (TextEmojiLabel) rootView.findViewById(R.id.business_verification_status_text);
        this.addBusinessButton = (ImageView) rootView.findViewById(R.id.add_business_to_contact);
        this.descriptionField = (BusinessProfileFieldView) rootView.findViewById(R.id.business_description);
        this.catalogMediaCard = (CatalogMediaCard) rootView.findViewById(R.id.business_catalog_media_card);
        this.blankDetailsText = (TextView) rootView.findViewById(R.id.blank_business_details_text);
        this.activity = activity;
        this.rootView = rootView;
        this.contact = contact;
        this.showExtendedDetails = showExtendedDetails;
    }

    /**
     * Read on every call, so the flag picks the branch per updateProfile: true selects the summary
     * row and a colored description, false selects the inline card and a description icon.
     */
    private boolean isExtraFieldsEnabled() {
        return this.extraFieldsFlag.getValue().booleanValue();
    }

    /**
     * contact must be non-null, since its verifiedLevel and verifiedName are read directly.
     * updateLocal additionally starts a server fetch, binds the catalog and may log a stats event;
     * searchResultClicked only affects bindCatalogMedia; saveContactListener is attached to the
     * add button whether or not the button is shown.
     */
    public final void updateProfile(boolean updateLocal, boolean searchResultClicked, Contact contact, SafeClickListener saveContactListener) {
        this.contact = contact;
        BusinessProfileData profile = this.businessProfileStore.getBusinessProfile(this.getJid());
        boolean smthElse;
        boolean officialContact;
        String contactName;
        Checks.checkNotNull(this.rootView).setVisibility(View.VISIBLE);
        String displayName = ContactManager.getContactDisplayName(contact);
        int verificationLevel = this.contact.verifiedLevel;
        boolean isSaved;
        // isSaved is true when any of three holds: the contact has a verifiedName,
        // chatMediaHelper.hasChatMedia reports true for the jid, or StorageFormatter.isEligible
        // does; the add button shows only when all three are false.
        if (this.contact.verifiedName == null && !this.chatMediaHelper.hasChatMedia(this.getJid()) && !StorageFormatter.isEligible(this.getJid())) {
            isSaved = false;
        } else {
            isSaved = true;
        }

        this.addBusinessButton.setOnClickListener(saveContactListener);
        if (!isSaved) {
            this.addBusinessButton.setVisibility(View.VISIBLE);
        } else {
            this.addBusinessButton.setVisibility(View.GONE);
        }

        // Levels 1 and 2 get the standard text and dialog, level 3 the official one; any other
        // level only drops the click listener on the status view.
        switch (verificationLevel) {
            case 1:
            case 2:
                Checks.checkNotNull(this).verificationStatusText.setVisibility(View.VISIBLE);
                this.verificationStatusText.setText(this.accountInfo.getString(R.string.business_info_verification_status_standard));
                this.verificationStatusView.setOnClickListener(new VerifiedStandardClickListener(this, displayName));
                break;
            case 3:
                Checks.checkNotNull(this).verificationStatusText.setVisibility(View.VISIBLE);
                this.verificationStatusText.setText(this.accountInfo.getString(R.string.business_info_official_business_account));
                this.verificationStatusView.setOnClickListener(new VerifiedOfficialClickListener(this, displayName));
                break;
            default:
                Checks.checkNotNull(this).verificationStatusView.setOnClickListener((android.view.View.OnClickListener) null);
        }

        // The profile's tag, or null without a profile, is sent with the fetch request started
        // further down.
        contactName = profile != null ? profile.tag : null;
        InfoCard statusTextView = (InfoCard) rootView.findViewById(R.id.business_profile_card);
        if (profile != null) {
            // The profile counts as empty only if every website and every other field is empty
            Iterator websiteIterator = profile.websites.iterator();
            // smthElse ends up true only for an empty profile. Trace: websites ["", "a.example"]
            // skips the empty entry, finds the second non-empty and falls to smthElse = false;
            // websites [""] with every other field empty reaches the else-if and sets true.
            while (true) {
                if (websiteIterator.hasNext()) {
                    if (TextUtils.isEmpty((String) websiteIterator.next())) {
                        continue;
                    }
                } else if (TextUtils.isEmpty(profile.description) && profile.category == null && TextUtils.isEmpty(profile.email) && TextUtils.isEmpty(profile.address) && profile.latitude == null && profile.longitude == null && profile.hours == null) {
                    smthElse = true;
                    break;
                }
                smthElse = false;
                break;
            }
            if (smthElse) {
                statusTextView.setVisibility(View.GONE);
            } else {
                statusTextView.setVisibility(View.VISIBLE);
                // The description is passed even when empty; the text color or icon is applied
                // only to a non-empty one.
                Checks.checkNotNull(this).descriptionField.setFieldText(profile.description, new ProfileImageListener(this));
                if (!TextUtils.isEmpty(profile.description)) {
                    if (this.isExtraFieldsEnabled()) {
                        this.descriptionField.setTextColor(android.support.v4.content.ContextCompat.getColor(this.activity, R.color.list_item_info));
                    } else {
                        this.descriptionField.setIcon(R.drawable.ic_business_description);
                    }
                }

                if (!this.isExtraFieldsEnabled()) {
                    // The stub is replaced by its inflated layout, so this inflation can happen
                    // once; later calls only rebind the existing controller.
                    if (this.extraFieldsController == null) {
                        ViewStub extraFieldsStub = (ViewStub) this.rootView.findViewById(R.id.business_profile_extra_fields_stub);
                        extraFieldsStub.setLayoutResource(R.layout.smb_business_profile_extra_fields_card);
                        View extraFieldsView = extraFieldsStub.inflate();
                        ViewInflater.localize(this.accountInfo, extraFieldsView);
                        this.extraFieldsController = new ExtraFieldsController(
                                this.activity, extraFieldsView, contact, false);
                    }

                    this.extraFieldsController.bind(profile);
                } else {
                    // Subtitles are collected in a fixed order, hours, address, category, email,
                    // websites, Instagram, and passed to joinDetails in that order.
                    List businessDetails = new ArrayList();
                    if (profile.hours != null) {
                        businessDetails.add(this.accountInfo.getString(R.string.business_details_subtitle_hours));
                    }

                    // && binds tighter than ||, so the address subtitle appears when address is
                    // set or when both coordinates are set; a latitude alone, with no address,
                    // adds nothing.
                    if (profile.address != null || profile.latitude != null && profile.longitude != null) {
                        businessDetails.add(this.accountInfo.getString(R.string.business_details_subtitle_address));
                    }

                    if (profile.category != null) {
                        businessDetails.add(this.accountInfo.getString(R.string.business_details_subtitle_category));
                    }

                    // Unlike the emptiness check above, category, email and address are tested
                    // here only for null, so an empty email string still adds the email subtitle.
                    if (profile.email != null) {
                        businessDetails.add(this.accountInfo.getString(R.string.business_details_subtitle_email));
                    }

                    if (profile.websites != null && !profile.websites.isEmpty()) {
                        int websiteCount = 0;
                        boolean hasInstagram = false;
                        // Each non-empty entry is normalized, parsed, and its host compared
                        // case-insensitively with four Instagram hosts. Example: ["a.example",
                        // "instagram.com/shop", "b.example"] gives websiteCount 2, so the plural
                        // websites subtitle, plus the Instagram subtitle.
                        Iterator websiteEntries = profile.websites.iterator();

                        while (websiteEntries.hasNext()) {
                            String website = (String) websiteEntries.next();
                            if (!TextUtils.isEmpty(website)) {
                                Uri uri = Uri.parse(StorageFormatter.normalize(website));
                                // Instagram links get their own subtitle instead of counting as websites
                                if (uri.getHost().equalsIgnoreCase("www.instagram.com") || uri.getHost().equalsIgnoreCase("instagram.com") || uri.getHost().equalsIgnoreCase("instagr.am") || uri.getHost().equalsIgnoreCase("www.instagr.am")) {
                                    hasInstagram = true;
                                    continue;
                                }

                                websiteCount++;
                            }
                        }

                        // One counted website selects the singular subtitle, two or more the
                        // plural; Instagram hosts never count here.
                        if (websiteCount > 0) {
                            businessDetails.add(this.accountInfo.getString(websiteCount > 1 ? R.string.business_details_subtitle_websites : R.string.business_details_subtitle_website));
                        }

                        if (hasInstagram) {
                            businessDetails.add(this.accountInfo.getString(R.string.business_details_subtitle_instagram));
                        }
                    }

                    // An empty joined result means the summary row is not inflated on this call.
                    String detailText = StorageFormatter.joinDetails(accountInfo, true, businessDetails);
                    // The details row is inflated only on the first call that has non-empty
                    // details, since the stub can inflate only once, and is refilled on later calls.
                    if (this.otherDetailsView == null && !TextUtils.isEmpty(detailText)) {
                        ViewStub otherDetailsStub = (ViewStub) this.rootView.findViewById(R.id.other_business_details_stub);
                        otherDetailsStub.setLayoutResource(R.layout.smb_other_business_details_action_view_layout);
                        this.otherDetailsView = otherDetailsStub.inflate();
                        ViewInflater.localize(this.accountInfo, this.otherDetailsView);
                        this.rootView.findViewById(R.id.other_business_details_separator).setVisibility(View.VISIBLE);
                    }
                    // Once inflated, the row is refilled on every later call on this path, and its
                    // click listener is rebuilt with the current contact.
                    if (this.otherDetailsView != null) {
                        WaTextView otherDetailsInfo = (WaTextView) this.otherDetailsView.findViewById(R.id.other_business_details_info);
                        otherDetailsInfo.setText(detailText);
                        this.otherDetailsView.setOnClickListener(new OtherDetailsClickListener(this, contact));
                    }
                }
            }
        } else {
            // Without a stored profile the card stays hidden; the fetch below may still run.
            statusTextView.setVisibility(View.GONE);
        }

        // Hidden on every call, whatever the profile holds.
        Checks.checkNotNull(this).blankDetailsText.setVisibility(View.GONE);
        if (updateLocal) {
            // officialContact becomes the task's showProgress flag, so the loading progress
            // appears only when no profile is stored yet.
            if (profile == null) {
                officialContact = true;
            } else {
                officialContact = false;
            }

            // cancel(true) may interrupt the running request; the cancelled task's onCancelled
            // then calls dismissProgress.
            if (this.fetchTask != null) {
                this.fetchTask.cancel(true);
            }

            this.fetchTask = new BusinessProfileFetchTask(this.activity, officialContact, this.getJid(), contactName);
            // The task runs on BackgroundExecutor with an empty argument array; doInBackground
            // ignores its arguments.
            BackgroundExecutor.getInstance().execute(this.fetchTask, new Void[0]);
            this.bindCatalogMedia(Checks.checkNotNull(this.getJid()), searchResultClicked);
            // Only business accounts log the stats event, with action 1 and the normalized jid.
            if (contact.isBusinessAccount()) {
                ProfileActionEvent event = new ProfileActionEvent();
                event.action = 1;
                event.jid = StorageFormatter.normalize(this.getJid());
                this.fieldStats.logEvent(event);
            }
        }

    }

    /**
     * Reads catalogMediaEnabled under the AppProps class lock; when off, it only hides the card.
     * When on, a cached catalog is used directly only if searchResultClicked is true; otherwise
     * the thumbnail size is set, the card is hidden when the stored profile is absent or has no
     * catalog, and fetchCatalog is called with the card as its callback in either case. The
     * see-more listener is set on both enabled paths.
     */
    public final void bindCatalogMedia(Jid jid, boolean searchResultClicked) {
        Checks.checkNotNull(this);
        boolean enableCatalogMedia;
        synchronized (AppProps.class) {
            enableCatalogMedia = AppProps.catalogMediaEnabled;
        }
        if (enableCatalogMedia) {
            CatalogMediaCard mediaCard = this.catalogMediaCard;
            mediaCard.jid = jid;
            CatalogItem catalog = mediaCard.catalogCache.getCatalog(jid);
            if (searchResultClicked && catalog != null) {
                mediaCard.setCatalog(catalog);
            } else {
                int thumbnailPixelSize = mediaCard.mediaCardView.getThumbnailPixelSize();
                mediaCard.thumbnailLoader.thumbnailSize = thumbnailPixelSize;
                BusinessProfileData profile = mediaCard.businessProfileStore.getBusinessProfile(jid);
                if (profile == null || !profile.hasCatalog) {
                    mediaCard.setVisibility(View.GONE);
                }
                mediaCard.catalogManager.fetchCatalog(jid, thumbnailPixelSize, mediaCard);
            }
            mediaCard.mediaCardView.setSeeMoreClickListener(new CatalogSeeMoreListener(mediaCard, jid));
            return;
        }
        this.catalogMediaCard.setVisibility(View.GONE);

    }

    /**
     * Null when no contact is set; updateProfile passes this through Checks.checkNotNull before
     * bindCatalogMedia.
     */
    public final Jid getJid() {
        return this.contact == null ? null : this.contact.jid;
    }

    /**
     * Holds the activity only through a WeakReference, so a pending task does not keep a finished
     * activity reachable; each UI callback checks the reference first. onPreExecute shows a
     * progress dialog when showProgress is set, and onPostExecute or onCancelled dismisses it.
     */
    public static final class BusinessProfileFetchTask extends AsyncTask {
        private final boolean showProgress;
        private final MessageClient messageSender = MessageClient.getInstance();
        private final WeakReference<DialogToastActivity> activityRef;
        private final Jid jid;
        private final String tag;

        public BusinessProfileFetchTask(DialogToastActivity activity, boolean showProgress, Jid jid, String tag) {
            this.activityRef = new WeakReference<>(activity);
            this.showProgress = showProgress;
            this.jid = jid;
            this.tag = tag;
        }

        /**
         * Sends the profile request only when the client reports a connection; otherwise nothing
         * is sent and no retry is scheduled here. The message is built with what 0, arg1 132 and
         * arg2 0, and its data bundle carries a null id, the jid's raw string and the tag.
         */
        protected final Object doInBackground(Object[] objects) {
            MessageClient sender = messageSender;
            Jid jid = this.jid;
            String tag = this.tag;
            if (sender.connectionState.connected) {
                Log.i("app/send-get-biz-profile jid=" + jid);
                MessageTransport transport = sender.transport;
                Message message = Message.obtain(null, 0, 132, 0);
                Bundle data = message.getData();
                data.putString("id", null);
                data.putString("jid", jid.rawString);
                data.putString("tag", tag);
                transport.send(message);
            }
            return null;
        }

        /**
         * Runs instead of onPostExecute when updateProfile cancels this task.
         */
        protected final void onCancelled() {
            DialogToastActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissProgress();
            }

        }

        protected final void onPostExecute(Object o) {
            DialogToastActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissProgress();
            }

        }

        /**
         * Runs on the UI thread before doInBackground and does nothing when showProgress is false.
         */
        protected final void onPreExecute() {
            if (showProgress) {
                DialogToastActivity activity = activityRef.get();
                if (activity != null) {
                    activity.showProgress(R.string.business_edit_profile_loading);
                }
            }

        }
    }
}
