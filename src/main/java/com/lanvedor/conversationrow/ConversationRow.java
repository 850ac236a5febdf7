package com.lanvedor.conversationrow;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;

import java.util.Date;

/**
 * One message in the conversation list: the layout for its side (sent, received or centered),
 * the message body its subclass fills in, and a footer with the time and the status tick.
 */
public abstract class ConversationRow extends FrameLayout {
    protected final RowResources resources;
    private ProtocolMessage fMessage;
    protected final TextView dateView;
    protected final ImageView statusView;
    protected final View headerView;
    protected final View footerView;

    public ConversationRow(Context context, ProtocolMessage message) {
        super(context);
        this.resources = new RowResources(context.getResources());
        setFMessage(message);
        LayoutInflater.from(context).inflate(message.key.fromMe ? getOutgoingLayoutId() : getIncomingLayoutId(), this, true);
        this.dateView = (TextView) findViewById(R.id.date);
        this.statusView = (ImageView) findViewById(R.id.status);
        this.headerView = findViewById(R.id.name_in_group);
        this.footerView = findViewById(R.id.date_wrapper);
        updateSenderName();
        updateFooter();
    }

    /** The row's resources, with the layout direction the rows lay their icons out by. */
    public static final class RowResources {
        private final Resources resources;

        RowResources(Resources resources) {
            this.resources = resources;
        }

        public String getString(int id) {
            return resources.getString(id);
        }

        public boolean isRtl() {
            return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

    public ProtocolMessage getFMessage() {
        return fMessage;
    }

    protected void setFMessage(ProtocolMessage message) {
        this.fMessage = message;
    }

    /** Binds another message to this row, or the same one again; force redraws the body as well. */
    public void bindMessage(ProtocolMessage message, boolean force) {
        setFMessage(message);
        updateSenderName();
        updateFooter();
    }

    public void updateStatus() {
        updateFooter();
    }

    public void updateMedia() {
    }

    public void refresh() {
        updateSenderName();
        updateFooter();
    }

    public void rebind() {
        bindMessage(fMessage, true);
    }

    /** A row that names a sender redraws when that contact changes. */
    public void onContactChanged(Jid jid) {
        if (shouldShowSenderName() && jid.equals(fMessage.remoteResource)) {
            refresh();
        }
    }

    /** A received group message names its sender above the body. */
    private void updateSenderName() {
        if (!(headerView instanceof TextView)) {
            return;
        }
        Jid sender = fMessage.remoteResource;
        boolean named = !fMessage.key.fromMe && sender != null && shouldShowSenderName();
        headerView.setVisibility(named ? View.VISIBLE : View.GONE);
        if (named) {
            Contact contact = BusinessProfileStore.getInstance().getContact(sender);
            ((TextView) headerView).setText(contact.name != null ? contact.name : sender.rawString);
        }
    }

    private void updateFooter() {
        if (dateView != null) {
            dateView.setText(DateFormat.getTimeFormat(getContext()).format(new Date(fMessage.timestamp)));
        }
        if (statusView != null) {
            int tick = fMessage.key.fromMe ? getTickDrawableId(fMessage.status) : 0;
            statusView.setVisibility(tick == 0 ? View.GONE : View.VISIBLE);
            if (tick != 0) {
                statusView.setImageResource(tick);
            }
        }
    }

    /** The tick of an own message by status: waiting, on the server, delivered, read or played. */
    protected int getTickDrawableId(int status) {
        if (status == 13 || status == 8 || status == 9) {
            return R.drawable.message_got_read_receipt_from_target;
        }
        if (status == 5) {
            return R.drawable.message_got_receipt_from_target;
        }
        if (status == 4) {
            return R.drawable.message_got_receipt_from_server;
        }
        return R.drawable.message_unsent;
    }

    protected boolean shouldShowSenderName() {
        return true;
    }

    protected int getBroadcastDrawableId() {
        return R.drawable.broadcast_status_icon;
    }

    protected int getStarDrawable() {
        return R.drawable.message_star;
    }

    protected int getCenteredLayoutId() {
        return getIncomingLayoutId();
    }

    protected abstract int getIncomingLayoutId();

    protected abstract int getOutgoingLayoutId();
}
