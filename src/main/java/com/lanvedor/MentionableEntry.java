package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanvedor.jid.Jid;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's text field where the user writes messages: the chat screen's composer.
 */
public class MentionableEntry extends WaEditText {
    public MentionableEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- text and mentions (the payment note) ----

    private final List<Jid> mentions = new ArrayList<>();
    public Jid mentionGroup;
    public FrameLayout mentionAttachView;

    public String getStringText() {
        return getText().toString();
    }

    /** The group members mentioned in the text: those whose "@user" is still in it. */
    public List<Jid> getMentions() {
        List<Jid> inText = new ArrayList<>();
        String text = getStringText();
        for (Jid jid : mentions) {
            int at = jid.rawString.indexOf('@');
            if (text.contains("@" + (at < 0 ? jid.rawString : jid.rawString.substring(0, at)))) {
                inText.add(jid);
            }
        }
        return inText;
    }

    /** Mentions of this group's members; the mention picker opens in attachView. */
    public void setupMentions(FrameLayout attachView, Jid group, boolean showAbove, boolean showOnTop) {
        mentionAttachView = attachView;
        mentionGroup = group;
    }

    /** A member picked in the mention picker, whose "@user" the picker wrote in the text. */
    public void addMention(Jid jid) {
        mentions.add(jid);
    }

    public void setTextWithMentions(String text, List<Jid> jids) {
        mentions.clear();
        if (jids != null) {
            mentions.addAll(jids);
        }
        setText(text);
        setSelection(text.length());
    }
}
