/*
 * Resolves a group invite code into a preview of the group and joins it on request. onCreate
 * registers a chats listener and sends an invite_info iq; LookupHandler shows the reply through
 * ShowInviteRunnable and then asks for the group's photo. Tapping Join sends a join iq through
 * JoinTask, whose success stores the group, records its jid in groupJid and notifies the chats
 * listener. Every server callback is posted to uiHandler, and ShowInviteRunnable drops its result
 * once the screen is finishing or destroyed.
 */
package com.lanvedor;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.contact.ContactManager;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.data.Contact;
import com.lanvedor.invites.GroupInviteInfo;
import com.lanvedor.invites.GroupInviteScreen;
import com.lanvedor.invites.GroupInviteView;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolCountListener;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.util.Log;

/**
 * Opened by a group invite link (https://chat.lanvedor.net/CODE, or the extra "code"): looks the
 * group up on the chat server and shows it; "Join" joins it, and once its chat is in the chat list
 * the chat opens and this screen closes.
 */
public class AcceptInviteLinkActivity extends DialogToastActivity implements GroupInviteScreen {
    /**
     * Shared with the handlers below, which take iq ids from its idGenerator and send their iqs
     * through it.
     */
    final MessageTransport transport = MessageTransport.getInstance();
    final BusinessProfileStore contactStore = BusinessProfileStore.getInstance();
    public GroupInviteView groupInviteView;
    public Jid groupJid;
    String code;
    View joinButton;
    TextView errorView;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * the listener holds this activity.
     */
    private final AcceptInviteChatListener chatsListener = new AcceptInviteChatListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accept_invite_link);
        Uri link = getIntent().getData();
        // A link's last path segment wins over the extra; with neither, code is null and is passed
        // into the iqs as it is.
        code = link != null ? link.getLastPathSegment() : getIntent().getStringExtra("code");
        groupInviteView = new GroupInviteView(this, ChatInfoCache.getInstance(), contactStore, ContactManager.getInstance(),
                AccountInfo.getInstance(), null, ContactPhotoManager.getInstance().newLoader(this), (ViewGroup) findViewById(R.id.invite_container));
        joinButton = findViewById(R.id.join_btn);
        errorView = findViewById(R.id.invite_error);
        joinButton.setOnClickListener(new JoinClickListener(this));
        // Registered here so the listener is in place before a Join tap can lead to a chat change.
        transport.recvMessageListener.chatsNotifier.register(chatsListener);
        String id = transport.idGenerator.nextId();
        // The lookup's reply, error or delivery failure all reach LookupHandler; 32000L is the
        // timeout handed to sendIq.
        transport.sendIq(0, id, groupIq(id, "get", "invite_info"), new LookupHandler(this), 32000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        transport.recvMessageListener.chatsNotifier.unregister(chatsListener);
    }

    public final boolean isFinishingOrDestroyed() {
        // Checked by ShowInviteRunnable so that replies arriving after the screen closes touch no
        // views.
        return isFinishing() || isDestroyed();
    }

    final ProtocolNode groupIq(String id, String type, String tag) {
        // Binds the code read in onCreate; callers supply only the iq id, type and child tag.
        return groupIq(id, type, tag, code);
    }

    /** A w:g2 iq about the group of an invite code: its "invite_info" or its "join". */
    public static ProtocolNode groupIq(String id, String type, String tag, String code) {
        // For example groupIq(id, "get", "invite_info", code) gives an iq of type get in the w:g2
        // namespace addressed to the server domain, with one invite_info child carrying the code;
        // JoinTask uses type set and tag join.
        return new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                new ProtocolAttribute("type", type), new ProtocolAttribute("xmlns", "w:g2"),
                new ProtocolAttribute("to", MessageTransport.SERVER_DOMAIN)},
                new ProtocolNode(tag, new ProtocolAttribute[]{new ProtocolAttribute("code", code)}));
    }

    /** The invite as the server's group reply tells it; only the participants the user knows are listed. */
    final GroupInviteInfo readInvite(ProtocolNode group) {
        return readInvite(contactStore, group);
    }

    public static GroupInviteInfo readInvite(BusinessProfileStore contactStore, ProtocolNode group) {
        JidFactory jids = JidFactory.getInstance();
        GroupInviteInfo info = new GroupInviteInfo();
        info.groupJid = jids.fromString(group.getAttribute("id", null));
        info.creatorJid = jids.fromString(group.getAttribute("creator", null));
        info.subject = group.getAttribute("subject", null);
        // A missing size counts as 0; a size that is not a number makes parseInt throw.
        info.participantCount = Integer.parseInt(group.getAttribute("size", "0"));
        for (ProtocolNode participant : group.getChildren("participant")) {
            // Participants the store has no contact for are skipped, so the list can be shorter
            // than participantCount: size 12 with three participant children, one of them unknown,
            // gives 12 and two contacts.
            Contact contact = contactStore.getContact(jids.fromString(participant.getAttribute("jid", null)));
            if (contact != null) {
                info.participants.add(contact);
            }
        }
        return info;
    }

    @Override
    public final void showInvite(GroupInviteInfo info) {
        groupInviteView.bindInvite(info);
        // Join becomes usable only once an invite is shown; showError turns it off again.
        joinButton.setEnabled(true);
    }

    @Override
    public final void showError(int messageId) {
        errorView.setText(messageId);
        errorView.setVisibility(View.VISIBLE);
        joinButton.setEnabled(false);
    }

    /** An invite iq's reply: an error says the link is not valid, no reply that the server is not reached. */
    public abstract static class InviteIqHandler<S extends DialogToastActivity & GroupInviteScreen> implements com.lanvedor.protocol.ContactManager {
        protected final S activity;

        protected InviteIqHandler(S activity) {
            this.activity = activity;
        }

        @Override
        public void onError(String tag, ProtocolNode node) {
            // Failures are posted to uiHandler just like success; the null info makes
            // ShowInviteRunnable show this message id instead of an invite.
            activity.uiHandler.post(new ShowInviteRunnable(activity, null, R.string.invite_link_invalid));
        }

        @Override
        public void onDeliveryFailure(String tag) {
            // A reply that never arrives or a send that fails gets the offline message rather than
            // the invalid-link one.
            activity.uiHandler.post(new ShowInviteRunnable(activity, null, R.string.invite_link_offline));
        }
    }

    /** Takes the invite lookup's reply: shows the group and asks for its photo, or the error. */
    static final class LookupHandler extends InviteIqHandler<AcceptInviteLinkActivity> {
        LookupHandler(AcceptInviteLinkActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(String tag, ProtocolNode node) {
            final GroupInviteInfo info = activity.readInvite(node.getChild("group"));
            // The preview is posted before the photo is asked for, so it does not wait on the
            // second round trip.
            activity.uiHandler.post(new ShowInviteRunnable(activity, info, 0));
            String id = activity.transport.idGenerator.nextId();
            // The photo request is addressed to the group's own jid, not the server domain, and
            // its reply goes to AcceptInvitePhotoHandler.
            activity.transport.sendIq(0, id, new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                    new ProtocolAttribute("type", "get"), new ProtocolAttribute("xmlns", "w:profile:picture"),
                    new ProtocolAttribute("to", info.groupJid.rawString)},
                    new ProtocolNode("picture", new ProtocolAttribute[]{new ProtocolAttribute("type", "image")})),
                    new AcceptInvitePhotoHandler(activity), 32000L);
        }
    }

    /** Shows the invite, or with no invite the error of this message id. */
    public static final class ShowInviteRunnable implements Runnable {
        final GroupInviteScreen activity;
        final GroupInviteInfo info;
        final int errorId;

        public ShowInviteRunnable(GroupInviteScreen activity, GroupInviteInfo info, int errorId) {
            this.activity = activity;
            this.info = info;
            this.errorId = errorId;
        }

        @Override
        public void run() {
            // Results that arrive after the screen is closing are dropped.
            if (activity.isFinishingOrDestroyed()) {
                return;
            }
            // A null info selects the error path; on success errorId is 0 and unused.
            if (info != null) {
                activity.showInvite(info);
            } else {
                activity.showError(errorId);
            }
        }
    }

    static final class JoinClickListener implements View.OnClickListener {
        final AcceptInviteLinkActivity activity;

        JoinClickListener(AcceptInviteLinkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Disabled at once so a second tap can't send another join while the first is pending;
            // a join error then keeps it off through showError.
            view.setEnabled(false);
            new JoinTask(activity).start();
        }
    }

    /**
     * Joins the group through the server; the joined group's chat goes into the chat list, which
     * tells the screen's chats listener.
     */
    static final class JoinTask extends InviteIqHandler<AcceptInviteLinkActivity> {
        final ProtocolCountListener countListener = new AcceptInviteLinkProgressListener(this);
        int count;

        JoinTask(AcceptInviteLinkActivity activity) {
            super(activity);
        }

        void start() {
            String id = activity.transport.idGenerator.nextId();
            activity.transport.sendIq(0, id, activity.groupIq(id, "set", "join"), this, 32000L);
        }

        @Override
        public void onSuccess(String tag, ProtocolNode node) {
            ProtocolNode group = node.getChild("group");
            countListener.onCount(Integer.parseInt(group.getAttribute("size", "0")));
            Jid jid = JidFactory.getInstance().fromString(group.getAttribute("id", null));
            Log.i("acceptlink/joined/" + jid + " participants:" + count);
            // Set before rememberJoinedGroup, because its final notifyChanged reaches
            // AcceptInviteChatListener, which compares the changed jid with groupJid; set
            // afterwards, the match would fail and the chat would not open.
            activity.groupJid = jid;
            rememberJoinedGroup(jid, group);
        }
    }

    /**
     * The user joined the group of the server's reply: its members are kept, its chat
     * goes into the chat list and the chats' listeners are told.
     */
    public static void rememberJoinedGroup(Jid jid, ProtocolNode group) {
        java.util.List<String> members = new java.util.ArrayList<>();
        for (ProtocolNode participant : group.getChildren("participant")) {
            members.add(participant.getAttribute("jid", null));
        }
        // Participants, subject and the chat entry, stamped with the current time, are all stored
        // before the notification below, so a listener told of the change finds the group already
        // in place.
        GroupManager.getInstance().setParticipants(jid, JidFactory.getInstance().fromStrings(members));
        BusinessProfileStore.getInstance().setGroupSubject(jid, group.getAttribute("subject", null));
        ChatListManager.getInstance().insertEntry(jid, System.currentTimeMillis());
        MessageTransport.getInstance().recvMessageListener.chatsNotifier.notifyChanged(jid);
    }
}
