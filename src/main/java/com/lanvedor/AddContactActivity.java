/*
 * Lets the user type a country code and phone number for a new contact and, once the number checks
 * out, reports whether it belongs to an app user, a saved contact or neither. Each edit of the
 * code field runs a watcher that resolves the region, installs a formatter for that country on the
 * phone field and calls checkPhoneNumber. The formatter also calls checkPhoneNumber after every
 * phone edit. checkPhoneNumber cancels any running ContactLookupTask and starts a new one, whose
 * onPostExecute writes the status views only if the number is unchanged. The currentJid that a
 * lookup sets is read by the contact-change listener and returned when a system contact is picked
 * under request 2.
 */
package com.lanvedor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvedor.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lanvedor.contact.ContactIdentity;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.contact.sync.SyncInfo;
import com.lanvedor.contact.sync.SyncResult;
import com.lanvedor.contact.sync.SyncType;
import com.lanvedor.core.PermissionChecker;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.registration.RegistrationChecker;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Checks;
import com.lanvedor.util.CountryDetector;
import com.lanvedor.util.Log;
import com.lanvedor.util.TaskExecutor;

import app.common.util.helpers.StorageFormatter;

import indo.begaldev.whatsapp.toolswa.value.Themes;

import java.lang.ref.WeakReference;

public class AddContactActivity extends ChatBaseActivity {

    final ChatCallbacks contactLoader = ChatCallbacks.getInstance();

    public TextView countryNameView;
    private TextWatcher countryTextWatcher;
    public WaEditText  countryCodeField , phoneField;
    /**
     * Jid that the last successful lookup resolved for the typed number, or null. It is cleared
     * whenever the number is rechecked or a matching result arrives, and it is returned as the jid
     * extra under request 2.
     */
    public Jid currentJid;
    /**
     * Region of the chosen country, set by the picker result and by checkPhoneNumber when a known
     * region resolves. The code-field watcher falls back to it when getRegionCode gives ZZ.
     */
    public String countryIso;
    /**
     * Filled from the profile in onCreate or from the picker result. It only seeds
     * countryCodeField and decides which field gets the first focus.
     */
    private String countryCode;

    private final BackgroundExecutor threadPool = BackgroundExecutor.getInstance();

    /**
     * Lookups run in order through this TaskExecutor over the shared background pool, not on
     * AsyncTask's default executor.
     */
    final TaskExecutor lookupExecutor = new TaskExecutor(threadPool);

    /**
     * Counts lookups whose onPostExecute reached a live activity. From 4 on, checkPhoneNumber
     * shows statusError instead of starting another lookup.
     */
    int lookupCount;


    /**
     * The lookup in flight, or null. It is set in checkPhoneNumber and cleared in onPostExecute,
     * so a newer check can cancel the older task.
     */
    private ContactLookupTask lookupTask;


    private TextView statusDescription;
    /**
     * statusIcon marks an app user, statusError appears on rate limiting or after too many
     * lookups, and progressView shows while a lookup is pending.
     */
    private View statusIcon , statusError , progressView;





    final BusinessProfileStore contactStore = BusinessProfileStore.getInstance();
    private final ContactManager contactManager = ContactManager.getInstance();
    public final AccountInfo localizer = AccountInfo.getInstance();
    public final ContactResolver contactResolver = ContactResolver.getInstance();
    private final PermissionChecker permissionChecker = PermissionChecker.getInstance();

    public final CountryDetector phoneFormatter = CountryDetector.getInstance();

    private final ContactChangeNotifier observers = ContactChangeNotifier.instance;

    /**
     * Registered in onCreate and unregistered in onDestroy. It redraws the status line when the
     * contact now shown is added or deleted somewhere else.
     */
    private final ContactChangeNotifier.ContactChangeListener observer = new ContactChangeNotifier.ContactChangeListener() {

        private void refreshIfCurrent(Jid jid) {
            // Events for any jid other than currentJid are ignored, so changes to numbers checked
            // earlier leave the status alone.
            if ( jid == null || !jid.equals(currentJid) )
                return;

            Contact contact = currentJid == null ? null : contactStore.getContact(currentJid);
            if ( contact != null ) {
                // A stored name takes precedence over app-user status: a named contact shows the
                // already-in-contacts text even when isAppUser is true, while the icon still
                // follows isAppUser.
                int statusRes;
                if ( contact.name != null )
                    statusRes = R.string.add_contact_already_in_contacts;
                else if ( contact.isAppUser )
                    statusRes = R.string.add_contact_wa_account;
                else
                    statusRes = R.string.add_contact_not_wa_account;

                statusIcon.setVisibility(contact.isAppUser ? View.VISIBLE: View.GONE);
                statusDescription.setText(localizer.getString(statusRes));
            }
        }

        @Override
        protected final void onContactAdded(Jid jid) {
            refreshIfCurrent(jid);
        }

        @Override
        protected final void onContactDeleted(Jid jid) {
            refreshIfCurrent(jid);
        }
    };

    private static String joinCountryCode(String cc, String number) {
        // An empty code returns the number bare, otherwise it is prefixed with a plus; cc 44 and
        // 2071234567 give +442071234567.
        return TextUtils.isEmpty(cc) ? number : "+" + cc + number;
    }

    // Checks the number against the local contacts first, otherwise asks the server
    static final class ContactLookupTask extends AsyncTask {
        /**
         * Held weakly so a task that outlives the activity does not keep it alive. Once the
         * reference is cleared, onPostExecute does nothing.
         */
        private final WeakReference<AddContactActivity> activityRef;
        /**
         * Full number as joinCountryCode built it, possibly starting with a plus. onPostExecute
         * compares it with getFullNumber to drop results for a number that has since been edited.
         */
        private final String jid;
        private final JidFactory jidStore = JidFactory.getInstance();
        private final BusinessProfileStore contactStore = BusinessProfileStore
                .getInstance();
        private final MessageTransport connectionWait = MessageTransport
                .getInstance();
        private final com.lanvedor.contact.sync.SyncRetryScheduler syncManager = com.lanvedor.contact.sync.SyncRetryScheduler
                .getInstance();

        ContactLookupTask(AddContactActivity activity, String jid) {
            this.activityRef = new WeakReference<>(activity);
            this.jid = jid;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Plus signs are removed before the jid is built, so +442071234567 becomes
            // 442071234567.
            Jid jid = this.jidStore.fromWaId(this.jid.replace("+", ""));
            Contact contact = this.contactStore.getContact(jid);
            // A local hit requires a stored name; a contact known only by jid still goes to the
            // server. The hit is shaped like a server answer, with type 1 for app users and 2 for
            // others.
            if (contact != null && contact.name != null) {
                SyncInfo syncInfo = new SyncInfo();
                syncInfo.type = contact.isAppUser ? 1 : 2;
                syncInfo.jid = contact.jid;
                try {
                    // An interrupt during this pause, such as the one cancel(true) delivers, ends
                    // the task with a null result.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return null;
                }
                return Pair.create(SyncResult.UP_TO_DATE_UNCHANGED, syncInfo);
            }
            try {
                // If waitFor(32000) throws ConnectionTimeoutException, the task returns null,
                // which onPostExecute treats as no answer.
                this.connectionWait.waitFor(32000);
            } catch (ConnectionTimeoutException e) {
                return null;
            }
            // Cancellation is checked after each wait, so a superseded lookup does not reach the
            // sync call.
            if (isCancelled()) {
                return null;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            // The server query gets the number with its plus sign, unlike the local lookup above.
            return this.syncManager.sync(SyncType.ADD_QUERY, this.jid);
        }

        @Override
        protected final void onPostExecute(Object result) {
            // result is null after a timeout, an interrupt or a cancellation check; otherwise it
            // is a Pair of SyncResult and SyncInfo.
            Pair pair = (Pair) result;
            AddContactActivity activity = this.activityRef
                    .get();
            if (activity != null) {
                // Counted and cleared even when the result is null or stale, so every delivered
                // result counts toward the limit in checkPhoneNumber.
                activity.lookupCount++;
                activity.lookupTask = null;
                activity.progressView.setVisibility(View.GONE);
                // A result for a number the user has since changed is dropped, and the status is
                // reset only when the result still matches.
                if (pair != null
                        && activity.getFullNumber().equals(this.jid)) {
                    activity.currentJid = null;
                    activity.statusIcon.setVisibility(View.GONE);
                    activity.statusError.setVisibility(View.GONE);
                    activity.statusDescription.setText("");
                    if (((SyncResult) pair.first).isSuccess()) {
                        Contact contact;
                        SyncInfo syncInfo = (SyncInfo) pair.second;
                        // Type 1 means app user, matching how doInBackground labels local hits.
                        if (syncInfo.type == 1) {
                            activity.statusIcon.setVisibility(View.VISIBLE);
                        }
                        activity.currentJid = syncInfo.jid;
                        if (activity.currentJid == null) {
                            contact = null;
                        } else {
                            contact = activity.contactStore
                                    .getContact(activity.currentJid);
                        }
                        // For example, type 1 with no stored name shows the app-account text, type
                        // 2 the not-an-account text, and any stored name the already-in-contacts
                        // text.
                        int statusRes = (contact == null || contact.name == null)
                                ? (syncInfo.type == 1
                                ? R.string.add_contact_wa_account
                                : R.string.add_contact_not_wa_account)
                                : R.string.add_contact_already_in_contacts;
                        activity.statusDescription.setText(activity.localizer
                                .getString(statusRes));
                        return;
                    }
                    // Only RATE_LIMITED reveals statusError; any other failure leaves the cleared
                    // status empty.
                    if (pair.first == SyncResult.RATE_LIMITED) {
                        activity.statusError.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    final String getFullNumber() {
        // Uses the trimmed code field and the phone text passed through digitsOnly, the same steps
        // checkPhoneNumber uses before starting a lookup, so onPostExecute can compare the two
        // strings directly.
        return joinCountryCode(this.countryCodeField.getText().toString().trim(),
                StorageFormatter.digitsOnly(this.phoneField.getText().toString()));
    }


    public static void setCountryFormatter(final AddContactActivity contactActivity, String countryIso) {
        // Removes the earlier formatter watcher before adding the new one, so only one is
        // attached. Each edit is formatted through PhoneNumberFormatter and then rechecked. A
        // NullPointerException is logged, not rethrown.
        Log.i("add-contact/country: " + countryIso);
        try {
            if (contactActivity.countryTextWatcher != null) {
                contactActivity.phoneField.removeTextChangedListener(contactActivity.countryTextWatcher);
            }

            contactActivity.countryTextWatcher = new PhoneNumberFormatter(countryIso) {
                @Override
                public final void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    contactActivity.checkPhoneNumber();
                }
            };
            contactActivity.phoneField.addTextChangedListener(contactActivity.countryTextWatcher);
        } catch (NullPointerException e) {
            Log.e("add-contact/formatter-exception", e);
        }
    }

    // Resets the status and starts a new lookup once the entered number is complete
    void checkPhoneNumber() {
        // Status and currentJid are cleared first, so an incomplete number shows nothing and an
        // earlier jid cannot be returned for a different number.
        this.progressView.setVisibility(View.GONE);
        this.statusIcon.setVisibility(View.GONE);
        this.statusError.setVisibility(View.GONE);
        this.statusDescription.setText("");
        this.currentJid = null;


        String number = StorageFormatter.digitsOnly(this.phoneField.getText().toString());
        String validationText = this.countryCodeField.getText().toString().trim();

        // With an empty code field the profile's code is used for validation, but fullNumber below
        // is still built from the empty field, which gives a number without a prefix. Only a
        // checkNumber result of 1 goes on to a lookup.
        if (RegistrationChecker.checkNumber(this.contactResolver,
                TextUtils.isEmpty(validationText) ? this.profile.getCountryCode() : validationText,
                number)
                == 1) {
            String fullNumber = joinCountryCode(validationText, number);
            String iso = getRegionCode(validationText, number);

            // ZZ is what getRegionCode returns for an unknown region. The country name changes
            // only for a known region with a non-empty name.
            if (!"ZZ".equals(iso)) {
                String countryName = this.phoneFormatter
                        .getCountryName(this.localizer, iso);
                if (!TextUtils.isEmpty(countryName)) {
                    this.countryIso = iso;
                    this.countryNameView.setText(countryName);
                }
            }
            // The cancel comes before the limit check, so an attempt that is refused still stops
            // the previous lookup.
            if (this.lookupTask != null) {
                this.lookupTask.cancel(true);
            }
            if (this.lookupCount >= 4) {
                this.statusError.setVisibility(View.VISIBLE);
                return;
            }
            this.progressView.setVisibility(View.VISIBLE);
            this.lookupTask = new ContactLookupTask(this, fullNumber);
            // The empty Void array becomes params, which doInBackground ignores.
            this.lookupTask
                    .executeOnExecutor(this.lookupExecutor, new Void[0]);
        }
    }

    public static String getRegionCode(String countryCode, String number) {
        // Parses "+" plus code plus number, so the null default region is allowed, then passes the
        // parsed code and national significant number to CountryDetector.resolve. It returns ZZ
        // when the code fails isValid or parsing throws.
        if (!CountryDetector.isValid(countryCode)) {
            return "ZZ";
        }
        try {
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse("+" + countryCode + number, null);
            return CountryDetector.resolve(
                            Integer.toString(phoneNumber.getCountryCode()),
                            PhoneNumberUtil.getInstance().getNationalSignificantNumber(phoneNumber));
        } catch (NumberParseException e) {
            return "ZZ";
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request 1 returns the picked country in the extras cc, iso and country_name.
                if (resultCode == RESULT_OK) {
                    this.countryCode = data.getStringExtra("cc");
                    this.countryIso = data.getStringExtra("iso");
                    String countryName = data.getStringExtra("country_name");
                    this.countryCodeField.setText(this.countryCode);
                    this.countryNameView.setText(countryName);
                    setCountryFormatter(this, this.countryIso);
                    return;
                }
                return;
            case 2:

                // Request 2 brings back a picked contact URI. Without READ_CONTACTS granted, or
                // without a URI, the activity just finishes.
                if (resultCode == RESULT_OK && data != null) {
                    // Anything other than PERMISSION_GRANTED counts as denied.
                    if (this.permissionChecker
                            .checkPermission("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                        Log.w("add-contact/activity-result/read-contacts-permission-denied");
                        finish();
                        return;
                    }
                    Uri uri = data.getData();
                    if (uri == null) {
                        Log.w("add-contact/activity-result/no-uri");
                        finish();
                        return;
                    }
                    // A raw-contact URI is converted to a contact lookup URI; any other URI is
                    // passed on unchanged.
                    if (uri
                            .toString()
                            .startsWith(
                                    ContactsContract.RawContacts.CONTENT_URI.toString())) {
                        uri = ContactsContract.RawContacts.getContactLookupUri(
                                getContentResolver(), uri);
                    }
                    Log.i("add-contact/activity-result uri:" + uri);
                    Intent intent = new Intent();
                    intent.putExtra("uri", uri);
                    // With a resolved jid, both the raw jid and its phone number are returned;
                    // otherwise only the typed full number is.
                    if (this.currentJid != null) {
                        intent.putExtra("jid", this.currentJid.rawString);
                        intent.putExtra("phone", ContactIdentity.getPhoneNumber(this.currentJid));
                    } else {
                        intent.putExtra("phone", getFullNumber());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                    // Passing 0 for both animations closes the activity without a transition.
                    overridePendingTransition(0, 0);
                    return;
                }
                return;
            default:
                return;
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in force when the window is set
        // up.
        Themes.setAppTheme(AddContactActivity.this);
        super.onCreate(savedInstanceState);
        setTitle(this.localizer.getString( R.string.title_new_contact));
        setContentView(R.layout.activity_add_contact);

        ActionBar actionBar = getSupportActionBar();
        indo.begaldev.whatsapp.toolswa.value.Main.headerBackground(this, actionBar);
        Checks.checkNotNull(actionBar).setDisplayHomeAsUpEnabled(true);

        LayoutInflater layoutInflater = getLayoutInflater();
        // The same layout is inflated again through ViewInflater with registration_fields listed,
        // and this view replaces the content set above. Every findViewById below reads from it.
        View singleLayout = ViewInflater.inflate(localizer, layoutInflater,
                R.layout.activity_add_contact, null, false, new int[]{R.id.registration_fields});

        setContentView(singleLayout);


        statusDescription = (TextView) findViewById(R.id.status_description);
        statusIcon = findViewById(R.id.status_icon);
        statusError = findViewById(R.id.status_error);
        progressView = findViewById(R.id.progress);



        this.countryCodeField = (WaEditText) findViewById(R.id.registration_cc);
        this.countryNameView = (TextView) findViewById(R.id.registration_country);
        Drawable spinnerDrawable = ContextCompat.getDrawable(this , R.drawable.abc_spinner_textfield_background_material);
        this.countryNameView.setBackgroundDrawable(new ThemedBackgroundDrawable(spinnerDrawable));

        this.phoneField = (WaEditText) findViewById(R.id.registration_phone);
        ViewInflater.setupPhoneField(this.phoneField);

        // Tapping the error view is handled by RetryClickListener.
        this.statusError.setOnClickListener(new RetryClickListener(this));



        InputFilter[] countryCodeFilters = new InputFilter[1];
        // The country code accepts at most 3 characters and the phone field at most 17.
        countryCodeFilters[0] = new InputFilter.LengthFilter(3);
        this.countryCodeField.setFilters(countryCodeFilters);

        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilter.LengthFilter(17);
        this.phoneField.setFilters(inputFilters);

        // On each code edit the region is resolved from code and number. If that gives ZZ,
        // countryIso is kept when its region name matches the typed text or the text is empty;
        // otherwise the region is guessed from the code alone.
        TextWatcher countryCodeWatcher = new CountryCodeWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                String number = StorageFormatter.digitsOnly(AddContactActivity.this.phoneField.getText().toString());
                String validationText = editable.toString().trim();

                String iso = getRegionCode(validationText, number);
                if ("ZZ".equals(iso)) {
                    String countryName = null;
                    if (AddContactActivity.this.countryIso != null) {
                        countryName = AddContactActivity.this.contactResolver.getRegionName(AddContactActivity.this.countryIso);
                    }
                    if ((AddContactActivity.this.countryIso == null || countryName == null || !countryName.equalsIgnoreCase(validationText)) && (AddContactActivity.this.countryIso == null || !TextUtils.isEmpty(validationText))) {
                        iso = CountryDetector.guessRegion(validationText);
                    } else {
                        iso = AddContactActivity.this.countryIso;
                    }
                }
                // An empty field asks for a country and a null region marks the code invalid. A
                // found region installs its formatter and rewrites the phone text so the new
                // formatter reformats it, then moves focus on if the code field had it.
                if (AddContactActivity.this.countryCodeField.getText().toString().equals("")) {
                    AddContactActivity.this.countryNameView.setText(AddContactActivity.this.localizer.getString( R.string.register_choose_country));
                } else if (iso == null) {
                    AddContactActivity.this.countryNameView.setText(AddContactActivity.this.localizer.getString( R.string.register_invalid_cc));
                } else {
                    AddContactActivity.this.countryNameView.setText(AddContactActivity.this.phoneFormatter.getCountryName(AddContactActivity.this.localizer, iso));
                    AddContactActivity.this.setCountryFormatter(AddContactActivity.this, iso);
                    String phoneNumber = StorageFormatter.digitsOnly(AddContactActivity.this.phoneField.getText().toString());
                    AddContactActivity.this.phoneField.setText(phoneNumber);
                    if (AddContactActivity.this.countryCodeField.hasFocus()) {
                        AddContactActivity.this.phoneField.requestFocus();
                    }
                }



                // Runs in every branch, so clearing or invalidating the code also clears the
                // status.
                AddContactActivity.this.checkPhoneNumber();




            }
        };

        this.countryCodeField.addTextChangedListener(countryCodeWatcher);
        this.countryNameView.setOnClickListener(new CountryPickerListener(this));
        // The watcher is attached above, so this setText already resolves the region and installs
        // the first formatter.
        this.countryCode = this.profile.getCountryCode();
        this.countryCodeField.setText(this.countryCode);
        ContextMenuListener menuListener = new ContextMenuListener() {
            // Handles pasting into either field. Clipboard text that starts with a plus, parses
            // and passes checkNumber is split into code and national number, so +44 20 7123 4567
            // fills 44 and 2071234567. Every other case returns false.
            @Override
            public final boolean onTextContextMenuItem(int id) {
                if (id != android.R.id.paste && id != android.R.id.pasteAsPlainText) {
                    return false;
                }
                String clipText;
                ClipboardManager clipboardManager = AddContactActivity.this.services.getClipboardManager();
                if (clipboardManager == null) {
                    return false;
                }
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData == null || clipData.getItemCount() == 0) {
                    return false;
                }
                ClipData.Item item = clipData.getItemAt(0);
                if (item == null || item.getText() == null) {
                    clipText = "";
                } else {
                    clipText = item.getText().toString();
                }
                if (!clipText.startsWith("+")) {
                    return false;
                }
                try {
                    Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(clipText, null);
                    String code = Integer.toString(phoneNumber.getCountryCode());
                    String nationalNumber = PhoneNumberUtil.getInstance().getNationalSignificantNumber(phoneNumber);
                    if (RegistrationChecker.checkNumber(AddContactActivity.this.contactResolver, code, nationalNumber) != 1) {
                        return false;
                    }
                    // The code goes in first so its watcher installs the matching formatter before
                    // the national number is written.
                    AddContactActivity.this.countryCodeField.setText(code);
                    AddContactActivity.this.phoneField.setText(nationalNumber);
                    return true;
                } catch (NumberParseException e) {
                    return false;
                }
            }
        };
        this.countryCodeField.setOnContextMenuListener(menuListener);
        this.phoneField.setOnContextMenuListener(menuListener);
        // Focus goes to the code field only when no code could be prefilled.
        if (TextUtils.isEmpty(this.countryCode)) {
            this.countryCodeField.requestFocus();
        } else {
            this.phoneField.requestFocus();
        }
        ((Button) findViewById(R.id.registration_submit)).setOnClickListener(new SubmitClickListener(this));



        observers.register(observer);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        this.observers.unregister(this.observer);
    }


}
