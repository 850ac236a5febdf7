/*
 * Compound layout for sending or requesting a payment. initViews inflates payment_view, adds the
 * send and request tabs and routes clicks from its children through one onClick. The host sets
 * listener, paymentInfo, contactName, amount bounds and account ids. setupNoteInput, rerun on each
 * tab selection, rebuilds the contact and method summary and the note editor with mentions, a
 * character counter and an emoji popup. setDetailsExpanded switches between the collapsed summary
 * and the expanded method container, and animateLayout animates the change on API 19 and later.
 */
package com.lanvedor.payments.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.common.util.helpers.StorageFormatter;

import com.lanvedor.R;
import com.lanvedor.CharCounterWatcher;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.EmojiPicker;
import com.lanvedor.EmojiPopupController;
import com.lanvedor.EmojiPopupLayout;
import com.lanvedor.MentionableEntry;
import com.lanvedor.TextWatcherAdapter;
import com.lanvedor.ThumbnailButton;
import com.lanvedor.ViewInflater;
import com.lanvedor.contact.ContactSearchHelper;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.AppConfig;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.payments.PaymentAccount;
import com.lanvedor.data.payments.PaymentAmount;
import com.lanvedor.data.payments.PaymentCurrency;
import com.lanvedor.data.payments.PaymentStore;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.emoji.EmojiLoader;
import com.lanvedor.emoji.search.EmojiSearchContainer;
import com.lanvedor.emoji.search.EmojiSearchController;
import com.lanvedor.fonts.FontManager;
import com.lanvedor.gif_search.GifPreferences;
import com.lanvedor.jid.Jid;
import com.lanvedor.payments.PaymentsManager;
import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;
import com.lanvedor.util.ThreadUtil;

import java.math.BigDecimal;
import java.util.List;

public class PaymentView extends EmojiPopupLayout implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private final ThreadUtil bitmapManager = ThreadUtil.getInstance();
    private final GifPreferences gifSearchManager = GifPreferences.getInstance();
    final ChatCallbacks cacheManager = ChatCallbacks.getInstance();
    public final EmojiHelper emojiManager = EmojiHelper.getInstance();
    private final FontManager fontManager = FontManager.getInstance();
    private final EmojiLoader emojiLoader = EmojiLoader.getInstance();
    private final ContactPhotoManager contactCache = ContactPhotoManager.getInstance();
    public final ContactSearchHelper contactManager = ContactSearchHelper.getInstance();
    public final AppConfig appConfig = AppConfig.getInstance();
    public final AccountInfo localeManager = AccountInfo.getInstance();
    private final AppPreferences abPreferences = AppPreferences.getInstance();
    public final PaymentsManager paymentsManager = PaymentsManager.getInstance();
    private final PaymentStore paymentStore = PaymentStore.getInstance();
    /**
     * Parses typed amounts and formats the limits shown in error messages.
     */
    private final PaymentCurrency amountFormatter = paymentsManager.getCurrency();

    public TabLayout tabs;
    public View containerView;
    public PaymentAmountInputField amountInput;
    public MentionableEntry noteInput;
    /**
     * Used with senderId to look up the payment account when Send is pressed.
     */
    public String receiverId;
    public String senderId;
    public LinearLayout methodContainer;
    public TextSwitcher contactNameView;
    public TextView contactAuxView;
    private TextSwitcher contactLabel;
    private TextView bankAccountName;
    private TextView methodDetails;
    private String paymentMethod;
    public ThumbnailButton contactPhoto;
    public ImageView expandButton;
    private ThumbnailButton bankLogo;
    private TextView errorText;
    public PaymentActionListener listener;
    public String paymentAmount;
    /**
     * Enables the expandable method details and the collapsed summary text.
     */
    public boolean detailsEnabled;
    /**
     * Position of the selected tab: 0 is send and 1 is request, in the order initViews adds them.
     */
    public int mode;
    public Jid recipient;
    public String paymentMessage;
    public EmojiPopupController emojiController;
    public AutoTransition transition;
    public PaymentAmount maxAmount;
    public PaymentAmount minAmount;
    public String contactName;
    public ContactPhotoManager.ContactPhotoLoader contactLoader;
    public List<Jid> mentionedJids;
    /**
     * Saved on send and written back into the note by setupNoteInput.
     */
    public String noteText;
    public PaymentHost paymentInfo;
    /**
     * Kept so the previous counter can be removed before a new one is added.
     */
    private CharCounterWatcher counterWatcher;

    /**
     * Callbacks to the host. onSend receives the raw text, the parsed amount and whether request
     * mode is active.
     */
    public interface PaymentActionListener {
        void onMethodClicked();

        void onContactClicked();

        void onSetupRequired();

        void onSend(String amountText, PaymentAmount amount, boolean isRequest);
    }

    /**
     * Supplies the activity for the emoji popup and an optional payment id; when one exists, it is
     * shown and the note entry is hidden.
     */
    public interface PaymentHost {
        Activity getActivity();

        boolean hasPaymentId();

        String getPaymentId();

        boolean isActive();
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.expand_details_button) {
            animateLayout();
            setDetailsExpanded(methodContainer.getVisibility() != VISIBLE);
        } else if (view.getId() == R.id.payment_method_container) {
            listener.onMethodClicked();
        } else if (view.getId() == R.id.payment_contact_container) {
            // In send mode with details enabled but collapsed, the first tap on the contact
            // expands the details; later taps go to the host.
            if (mode != 1 && methodContainer.getVisibility() != VISIBLE && detailsEnabled) {
                animateLayout();
                setDetailsExpanded(true);
            } else {
                listener.onContactClicked();
            }
        } else if (view.getId() == R.id.send_payment_send) {
            String paymentAmountStr = amountInput.getText().toString();
            boolean requestMode = mode == 1;
            BigDecimal amount = amountFormatter.parseAmount(localeManager, paymentAmountStr);
            PaymentAccount payAccount = paymentStore.getAccount(senderId, receiverId);
            // An account with status 18 goes to setup before any amount check.
            if (payAccount != null && payAccount.status == 18) {
                listener.onSetupRequired();
            } else if (amount != null && amount.compareTo(minAmount.value) >= 0) {
                if (amount.compareTo(maxAmount.value) > 0) {
                    Log.i("PAY: IndiaUpiPaymentActivity send button clicked with invalid amount in string: " + paymentAmountStr);
                    errorText.setText(localeManager.getString(R.string.payments_send_payment_max_amount,
                            new Object[]{amountFormatter.formatAmount(localeManager, maxAmount, true)}));
                    errorText.setVisibility(VISIBLE);
                } else {
                    paymentAmount = paymentAmountStr;
                    noteText = noteInput.getStringText();
                    mentionedJids = noteInput.getMentions();
                    // The amount is wrapped with the currency's fraction scale.
                    listener.onSend(paymentAmountStr, new PaymentAmount(amount, amountFormatter.fractionScale), requestMode);
                }
            } else {
                Log.i("PAY: IndiaUpiPaymentActivity send button clicked with invalid amount in string: " + paymentAmountStr);
                errorText.setText(localeManager.getString(R.string.payments_send_payment_min_amount,
                        new Object[]{amountFormatter.formatAmount(localeManager, minAmount, true)}));
                errorText.setVisibility(VISIBLE);
            }
        } else if (view.getId() == R.id.send_payment_amount || view.getId() == R.id.send_payment_note) {
            animateLayout();
            if (methodContainer.getVisibility() == VISIBLE) {
                setDetailsExpanded(false);
            }
        }
    }
    
    private final TextWatcher noteWatcher = new TextWatcherAdapter() {
        @Override
        public final void afterTextChanged(Editable editable) {
            // Passes the edited note and its paint to StorageFormatter.formatEmojiText after every
            // change.
            StorageFormatter.formatEmojiText(getContext(), emojiManager, appConfig, editable, Checks.checkNotNull(noteInput).getPaint());
        }
    };

    public List<Jid> getMentionedJids() {
        return noteInput.getMentions();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the loader created in initViews.
        contactLoader.release();
    }

    public void setPaymentMethodText(String paymentMethod) {
        // Also kept for the collapsed summary string.
        this.paymentMethod = paymentMethod;
        bankAccountName.setText(paymentMethod);
    }

    public void setPaymentAmount(String amount) {
        paymentAmount = amount;
    }

    public void setBankLogo(Bitmap logo) {
        // A null bitmap falls back to the placeholder logo.
        if (logo != null) {
            bankLogo.setImageBitmap(logo);
            return;
        }
        bankLogo.setImageResource(R.drawable.bank_logo_placeholder);
    }

    public String getPaymentNote() {
        return noteInput.getStringText();
    }

    /**
     * Returns null when the field has no Editable.
     */
    public String getPaymentAmount() {
        Editable editable = amountInput.getText();
        if (editable != null) {
            return editable.toString();
        }
        return null;
    }

    /**
     * Expanding hides the keyboard, shows the contact label and clears the summary. When details
     * are enabled, it also turns the arrow to 270 and shows the method container and the plain
     * contact name. Top padding depends on whether a payment id exists. Collapsing turns the arrow
     * to 90, hides the container, label and aux text, and with details enabled shows the summary
     * strings.
     */
    public final void setDetailsExpanded(boolean expanded) {
        if (expanded) {
            amountInput.dismissKeyboard();
            if (detailsEnabled) {
                expandButton.setRotation(270.0f);
                methodContainer.setVisibility(VISIBLE);
                contactNameView.setText(contactName);
            }
            contactLabel.setVisibility(VISIBLE);
            methodDetails.setText("");
            methodDetails.setVisibility(GONE);
            if (paymentInfo.hasPaymentId()) {
                contactAuxView.setVisibility(VISIBLE);
                contactNameView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.payment_detail_text_extra_padding_top_with_payment_id), 0, 0);
                return;
            }
            contactNameView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.payment_detail_text_extra_padding_top_without_payment_id), 0, 0);
            return;
        }
        expandButton.setRotation(90.0f);
        methodContainer.setVisibility(GONE);
        contactLabel.setVisibility(GONE);

        if (detailsEnabled) {
            methodDetails.setVisibility(VISIBLE);
            methodDetails.setText(localeManager.getString(R.string.payments_send_payment_method_description, new Object[]{paymentMethod}));
            contactNameView.setText(localeManager.getString(R.string.payments_send_payment_contact_description, new Object[]{contactName}));
            contactNameView.setPadding(getResources().getDimensionPixelSize(R.dimen.payment_collapsed_detail_text_extra_padding_left), getResources().getDimensionPixelSize(R.dimen.payment_detail_text_extra_padding_top_without_payment_id), 0, 0);
        }
        contactAuxView.setVisibility(GONE);
    }

    final void animateLayout() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Records the current state of the details group so the next visibility and text
            // changes animate; a null transition uses the platform default.
            TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.send_payment_details), transition);
        }
    }

    /**
     * Request mode shows a "request from" label with no expand button and the payment id if
     * present. Send mode shows the collapsed summary when details are enabled, and otherwise
     * expands. The method container ends up hidden in both modes.
     */
    public final void setupNoteInput() {
        if (mode == 1) {
            contactLabel.setVisibility(VISIBLE);
            contactLabel.setText(localeManager.getString(R.string.payments_request_payment_from));
            methodDetails.setVisibility(GONE);
            expandButton.setVisibility(GONE);
            if (detailsEnabled) {
                contactNameView.setText(contactName);
            }
            if (paymentInfo.hasPaymentId()) {
                contactAuxView.setText(paymentInfo.getPaymentId());
                contactAuxView.setVisibility(VISIBLE);
                contactNameView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.payment_detail_text_extra_padding_top_with_payment_id), 0, 0);
            } else {
                contactNameView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.payment_detail_text_extra_padding_top_without_payment_id), 0, 0);
            }
        } else {
            contactLabel.setVisibility(GONE);
            contactLabel.setText(localeManager.getString(R.string.payments_send_payment_to));
            contactAuxView.setVisibility(GONE);
            if (detailsEnabled) {
                contactNameView.setText(localeManager.getString(R.string.payments_send_payment_contact_description, new Object[]{contactName}));
                contactNameView.setPadding(getResources().getDimensionPixelSize(R.dimen.payment_collapsed_detail_text_extra_padding_left), getResources().getDimensionPixelSize(R.dimen.payment_detail_text_extra_padding_top_without_payment_id), 0, 0);
                expandButton.setRotation(90.0f);
                expandButton.setVisibility(VISIBLE);
                methodDetails.setVisibility(VISIBLE);
                methodDetails.setText(localeManager.getString(R.string.payments_send_payment_method_description, new Object[]{paymentMethod}));
            } else {
                setDetailsExpanded(true);
            }
        }
        methodContainer.setVisibility(GONE);
        // With a payment id, the note entry is hidden and none of the note setup runs.
        if (paymentInfo.hasPaymentId()) {
            findViewById(R.id.text_entry_layout).setVisibility(GONE);
            return;
        }
        FrameLayout mentionLayout = (FrameLayout) findViewById(R.id.mention_attach);
        if (StorageFormatter.isGroupJid(recipient)) {
            noteInput.setupMentions(mentionLayout, recipient, false, true);
        }
        // Removing before adding keeps repeated calls, one per tab switch, from stacking the
        // watcher.
        noteInput.removeTextChangedListener(noteWatcher);
        noteInput.addTextChangedListener(noteWatcher);
        noteInput.setHint(localeManager.getString(R.string.send_payment_note));
        noteInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
        if (counterWatcher != null) {
            noteInput.removeTextChangedListener(counterWatcher);
        }
        // Replaces the counter bound to the same 1024-character limit as the filter above.
        counterWatcher = new CharCounterWatcher(emojiManager, appConfig, localeManager, noteInput, (TextView) findViewById(R.id.counter), 1024, 30, true);
        noteInput.addTextChangedListener(counterWatcher);
        if (noteText != null) {
            noteInput.setTextWithMentions(noteText, mentionedJids);
        }
        EmojiPicker.EmojiListener emojiListener = new EmojiPicker.EmojiListener() {
            @Override
            public final void onDelete() {
                // Sends a key-down delete so the note removes the character before the cursor.
                Checks.checkNotNull(noteInput).dispatchKeyEvent(new KeyEvent(0, 67));
            }

            @Override
            public final void onEmojiSelected(int[] emoji) {
                StorageFormatter.insertEmoji(noteInput, emoji, 0);
            }
        };
        ImageButton emojiPickerButton = (ImageButton) findViewById(R.id.emoji_picker_btn);
        EmojiPopupLayout sendLayout = (EmojiPopupLayout) findViewById(R.id.send_payment_emoji_popup_layout);
        sendLayout.setEmojiPopupBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.emoji_popup_body));
        // The controller is rebuilt on each call, with the host activity and the note as its
        // target.
        emojiController = new EmojiPopupController(paymentInfo.getActivity(), gifSearchManager, bitmapManager, emojiManager, fontManager, emojiLoader, appConfig, localeManager, sendLayout, emojiPickerButton, noteInput, abPreferences);
        EmojiSearchController searchController = new EmojiSearchController((EmojiSearchContainer) findViewById(R.id.emoji_search_container), emojiController, paymentInfo.getActivity(), emojiManager);
        searchController.emojiListener = new SearchEmojiListener(emojiListener);
        emojiController.setEmojiListener(emojiListener);
        emojiController.searchListener = new EmojiSearchShowListener(this, searchController);
        noteInput.setOnFocusChangeListener(new NoteFocusChangeListener(this));
        // Routes note taps to onClick, which collapses the details.
        noteInput.setOnClickListener(this);
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tabVar) {
        animateLayout();
        // Tab position becomes mode before the views are rebuilt for it.
        mode = tabVar.getPosition();
        setupNoteInput();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    public PaymentView(Context context) {
        super(context);
        initViews();
    }

    public PaymentView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        initViews();
    }

    public PaymentView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        initViews();
    }

    @TargetApi(21)
    public PaymentView(Context context, AttributeSet attributeset, int i, int j) {
        super(context, attributeset, i, j);
        initViews();
    }

    private void initViews() {
        ViewInflater.inflate(localeManager, LayoutInflater.from(getContext()), R.layout.payment_view, this, true);
        contactNameView = (TextSwitcher) findViewById(R.id.contact_name);
        contactAuxView = (TextView) findViewById(R.id.contact_aux_info);
        contactPhoto = (ThumbnailButton) findViewById(R.id.contact_photo);
        bankLogo = (ThumbnailButton) findViewById(R.id.bank_logo);
        expandButton = (ImageView) findViewById(R.id.expand_details_button);
        contactLabel = (TextSwitcher) findViewById(R.id.payment_contact_label);
        methodContainer = (LinearLayout) findViewById(R.id.payment_method_container);
        methodDetails = (TextView) findViewById(R.id.payment_method_details);
        amountInput = (PaymentAmountInputField) findViewById(R.id.send_payment_amount);
        bankAccountName = (TextView) findViewById(R.id.bank_account_name);
        errorText = (TextView) findViewById(R.id.payments_send_payment_error_text);
        noteInput = (MentionableEntry) findViewById(R.id.send_payment_note);
        tabs = (TabLayout) findViewById(R.id.payment_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.payments_send_money));
        tabs.addTab(tabs.newTab().setText(R.string.payments_request_money));
        tabs.addOnTabSelectedListener(this);
        // Selects the tab for the initial mode, 0.
        Checks.checkNotNull(tabs.getTabAt(mode)).select();
        contactLoader = contactCache.newLoader(getContext());
        amountInput.setSelection(0);
        amountInput.setCursorVisible(true);
        amountInput.setLongClickable(false);
        // The same error view is used by the field's fading messages and by onClick's send checks.
        amountInput.setErrorTextView((TextView) findViewById(R.id.payments_send_payment_error_text));
        // onClick handles these views; this view is their click listener.
        expandButton.setOnClickListener(this);
        methodContainer.setOnClickListener(this);
        findViewById(R.id.payment_contact_container).setOnClickListener(this);
        findViewById(R.id.send_payment_send).setOnClickListener(this);
        amountInput.setOnClickListener(this);
    }
}
