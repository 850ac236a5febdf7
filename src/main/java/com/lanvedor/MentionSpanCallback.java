/*
 * Styles one mention in a chat row preview. The whole range from start to end gets the mention
 * colour, and the name part after the first character also gets a MentionNameSpan.
 */
package com.lanvedor;

import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.lanvedor.R;
import com.lanvedor.data.Contact;

final class MentionSpanCallback implements Mentions.SpanCallback {
  
    private final ConversationsFragment.ChatRowHolder holder;

    MentionSpanCallback(ConversationsFragment.ChatRowHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void apply(SpannableStringBuilder ssb, int start, int end, Contact contact)
    {
        // Both spans are exclusive at each end, so text inserted at the range boundaries does not
        // take on the styling.
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.fragment.getContext(), R.color.mention_preview_dark)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Skip the leading mention character
        ssb.setSpan(new MentionNameSpan(holder.fragment.getContext().getApplicationContext()), start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
