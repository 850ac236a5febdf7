/*
 * Reads the invite's code and expiration from the intent and builds the GroupInviteView. Unless
 * the invite has expired, it sends an invite_info query, and LookupHandler posts the reply to the
 * UI to show the group. Join sends a join query; JoinHandler takes the group jid from the reply,
 * and the chats listener uses that jid to decide what to do about chat changes. The listener is
 * registered in onCreate and unregistered in onDestroy, so it covers the screen's whole life.
 * showInvite enables join, while showError puts exit in place of join and dismiss.
 */
package com.lanvedor.invites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.AcceptInviteLinkActivity;
import com.lanvedor.ChatListManager;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.R;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.messages.GroupInviteMessage;
import com.lanvedor.util.Log;

/**
 * Opened from a group-invite message's row: looks the invited group up on the chat server by the
 * invite's code and shows it; "Join" joins it, and once the group's chat is in the chat list it
 * opens and this screen closes. An expired invite is not looked up.
 */
public class ViewGroupInviteActivity extends DialogToastActivity implements GroupInviteScreen {
    final MessageTransport transport = MessageTransport.getInstance();
    final ChatListManager conversations = ChatListManager.getInstance();
    GroupInviteView groupInviteView;
    /**
     * Null until a join reply sets it; the chats listener ignores every change while it is null.
     */
    Jid groupJid;
    String code;
    View joinButton;
    TextView errorView;
    /**
     * A single instance, so the object registered in onCreate is the same one unregistered in
     * onDestroy.
     */
    private final ViewGroupInviteChatListener chatsListener = new ViewGroupInviteChatListener(this);

    /** The invite's count and group, as the join reply tells them. */
    static final class ResultHolder {
        int count;
        Jid jid;
    }

    public static Intent createIntent(Context context, GroupInviteMessage invite) {
        // invite_expiration holds the expiration in seconds, as onCreate multiplies it by 1000
        // before comparing.
        return new Intent(context, ViewGroupInviteActivity.class).putExtra("group_jid", invite.groupJid.rawString)
                .putExtra("invite_code", invite.code).putExtra("invite_expiration", invite.expiration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_group_invite);
        code = getIntent().getStringExtra("invite_code");
        groupInviteView = new GroupInviteView(this, ChatInfoCache.getInstance(), BusinessProfileStore.getInstance(), ContactManager.getInstance(),
                AccountInfo.getInstance(), null, ContactPhotoManager.getInstance().newLoader(this), (ViewGroup) findViewById(R.id.invite_container));
        joinButton = findViewById(R.id.join_btn);
        errorView = findViewById(R.id.invite_error);
        joinButton.setOnClickListener(new JoinClickListener(this));
        findViewById(R.id.dismiss_btn).setOnClickListener(new ViewGroupInviteDismissListener(this));
        findViewById(R.id.exit_btn).setOnClickListener(new ViewGroupInviteExitListener(this));
        findViewById(R.id.view_group_invite_backdrop).setOnClickListener(new ViewGroupInviteFinishListener(this));
        // Registered before the expiry check, so it is in place on the expired path too, and the
        // unregister in onDestroy always has a matching register.
        transport.recvMessageListener.chatsNotifier.register(chatsListener);
        // The seconds are turned into milliseconds to compare with the clock, e.g. 1,000 s becomes
        // 1,000,000 ms. A missing extra gives 0, which counts as expired.
        if (getIntent().getLongExtra("invite_expiration", 0L) * 1000L < System.currentTimeMillis()) {
            showError(R.string.group_invite_expired);
            // Returning here means an expired invite sends no query.
            return;
        }
        String id = transport.idGenerator.nextId();
        // Waits at most 32000 ms; the reply goes to LookupHandler.
        transport.sendIq(0, id, AcceptInviteLinkActivity.groupIq(id, "get", "invite_info", code), new LookupHandler(this), 32000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        transport.recvMessageListener.chatsNotifier.unregister(chatsListener);
    }

    @Override
    public final boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public final boolean isClosing() {
        return isFinishingOrDestroyed();
    }

    @Override
    public final void showInvite(GroupInviteInfo info) {
        groupInviteView.bindInvite(info);
        // Join becomes usable only once an invite has been bound to the view.
        joinButton.setEnabled(true);
    }

    /** The invite cannot be used: says why, and OK takes the place of join and cancel. */
    @Override
    public final void showError(int messageId) {
        errorView.setText(messageId);
        errorView.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.GONE);
        findViewById(R.id.dismiss_btn).setVisibility(View.GONE);
        findViewById(R.id.exit_btn).setVisibility(View.VISIBLE);
    }

    static final class LookupHandler extends AcceptInviteLinkActivity.InviteIqHandler<ViewGroupInviteActivity> {
        LookupHandler(ViewGroupInviteActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(String tag, ProtocolNode node) {
            // Reads the reply's group child into an invite and posts a ShowInviteRunnable, so the
            // view is bound on the UI handler's thread.
            activity.uiHandler.post(new AcceptInviteLinkActivity.ShowInviteRunnable(activity,
                    AcceptInviteLinkActivity.readInvite(BusinessProfileStore.getInstance(), node.getChild("group")), 0));
        }
    }

    static final class JoinClickListener implements View.OnClickListener {
        final ViewGroupInviteActivity activity;

        JoinClickListener(ViewGroupInviteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Disabled so a second join cannot start while the first is in flight.
            view.setEnabled(false);
            String id = activity.transport.idGenerator.nextId();
            // The join is a set iq that carries the invite code, whereas the lookup is a get.
            activity.transport.sendIq(0, id, AcceptInviteLinkActivity.groupIq(id, "set", "join", activity.code), new JoinHandler(activity), 32000L);
        }
    }

    /**
     * The join's reply fills the result holder (the group's size and jid); the joined group's chat
     * goes into the chat list, which tells the screen's chats listener.
     */
    static final class JoinHandler extends AcceptInviteLinkActivity.InviteIqHandler<ViewGroupInviteActivity> {
        /**
         * Filled in during onSuccess by the count and state listeners below.
         */
        final ResultHolder result = new ResultHolder();

        JoinHandler(ViewGroupInviteActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(String tag, ProtocolNode node) {
            ProtocolNode group = node.getChild("group");
            // A missing size attribute counts as 0; a size that is not a number makes parseInt
            // throw NumberFormatException.
            new ViewGroupInviteCountListener(result).onCount(Integer.parseInt(group.getAttribute("size", "0")));
            // A missing id gives null from fromString, so groupJid stays null and the chats
            // listener keeps ignoring changes.
            new ViewGroupInviteStateListener(result).onStateChanged(JidFactory.getInstance().fromString(group.getAttribute("id", null)));
            Log.i("ViewGroupInviteActivity/joined/" + result.jid + " participants:" + result.count);
            // Set before the group is remembered, so the listener can already match the group's
            // jid when its chat changes.
            activity.groupJid = result.jid;
            AcceptInviteLinkActivity.rememberJoinedGroup(result.jid, group);
        }
    }
}
