package com.lanvedor.conversationrow;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.widget.TextView;

import com.lanvedor.MentionNameSpan;
import com.lanvedor.Mentions;
import com.lanvedor.R;
import com.lanvedor.RowExecutor;
import com.lanvedor.SuspiciousLinkButton;
import com.lanvedor.SuspiciousLinkWarningDialogFragment;
import com.lanvedor.core.AppConfig;
import com.lanvedor.data.Contact;
import com.lanvedor.data.ContactStore;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * A text message: its body above the time and tick.
 */
public class ConversationRowText extends ConversationRow {
    private final TextView messageText;

    public ConversationRowText(Context context, FMessageText message) {
        super(context, message);
        this.messageText = (TextView) findViewById(R.id.message_text);
        updateText();
    }

    /**
     * The text (a payment request's amount and note), each mention shown as the chat list shows it and each web address in it a link; an
     * address whose host holds characters outside ASCII (which can pass for others) warns before it opens.
     */
    private void updateText() {
        // a payment request this user made: its amount, and its note under it
        String text = PaymentTransaction.shownText(getFMessage());
        if (text == null) {
            messageText.setText(null);
            return;
        }
        SpannableString spannable = new SpannableString(Mentions.format(text, getFMessage().getMentionedJids(), ContactStore.getInstance(), new MentionSpans()));
        Matcher matcher = Patterns.WEB_URL.matcher(spannable);
        while (matcher.find()) {
            // an address written without its scheme opens as a web page
            String url = matcher.group().contains("://") ? matcher.group() : "http://" + matcher.group();
            spannable.setSpan(new SuspiciousLinkButton(RowExecutor.getInstance(), AppConfig.getInstance(), new SuspiciousLinkWarningDialogFragment.LinkOpener(), url,
                    ContextCompat.getColor(getContext(), R.color.conversation_link), getSuspiciousIds(url)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageText.setText(spannable);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** A mention: in the mention colour, its name in bold. */
    final class MentionSpans implements Mentions.SpanCallback {
        @Override
        public void apply(SpannableStringBuilder ssb, int start, int end, Contact contact) {
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.mention_preview_dark)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new MentionNameSpan(getContext()), start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The positions in the url of the host's characters outside ASCII, or null when it has none. */
    static Set<Integer> getSuspiciousIds(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        int start = url.indexOf(host);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < host.length(); i++) {
            if (host.charAt(i) > 127) {
                ids.add(start + i);
            }
        }
        return ids.isEmpty() ? null : ids;
    }

    @Override
    public void bindMessage(ProtocolMessage message, boolean force) {
        boolean changed = message != getFMessage();
        super.bindMessage(message, force);
        if (force || changed) {
            updateText();
        }
    }

    @Override
    protected int getIncomingLayoutId() {
        return R.layout.conversation_row_text_left;
    }

    @Override
    protected int getOutgoingLayoutId() {
        return R.layout.conversation_row_text_right;
    }
}
