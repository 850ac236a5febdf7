package com.lanvedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.support.v4.app.ActivityOptionsCompat;

import com.lanvedor.data.Contact;
import com.lanvedor.data.ContactStore;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageService;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.invite.InviteResponseHandler;
import com.lanvedor.jobqueue.JobQueue;

/** The info screen of a group, opened from the group chat's menu. */
public class GroupChatInfo extends DialogToastActivity {

    /** Opens the group's info screen from another screen, with its transition options. */
    public static void start(Contact contact, Activity activity, ActivityOptionsCompat options) {
        activity.startActivity(new Intent(activity, GroupChatInfo.class).putExtra("jid", contact.jid.rawString), options == null ? null : options.toBundle());
    }

    /** Queues the leave of a group the user chose to exit, as the home screen's exit does. */
    public static final class LeaveGroupTask implements Runnable {
        private final ChatCallbacks chatCallbacks;
        private final GroupMemberCache groupState;
        private final Jid group;

        public LeaveGroupTask(ChatCallbacks chatCallbacks, GroupMemberCache groupState, Jid group) {
            this.chatCallbacks = chatCallbacks;
            this.groupState = groupState;
            this.group = group;
        }

        @Override
        public void run() {
            JobQueue.getInstance().enqueue(new LeaveGroupJob(MessageStore.getInstance(), ContactStore.getInstance(), groupState, group, null, null, 16, null));
        }
    }

    static final int REQUEST_ADD_PARTICIPANTS = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_chat_info);
        setupActionBar();
        findViewById(R.id.add_participants).setOnClickListener(new AddParticipantsClickListener(this));
        findViewById(R.id.invite_link).setOnClickListener(new InviteLinkClickListener(this));
    }

    /** The group's jid, as the "jid" extra names it. */
    final Jid getGroupJid() {
        return JidFactory.getInstance().fromString(getIntent().getStringExtra("jid"));
    }

    /** "Add participants" opens the picker of the contacts to add, which marks the group's members. */
    static final class AddParticipantsClickListener implements View.OnClickListener {
        private final GroupChatInfo activity;

        AddParticipantsClickListener(GroupChatInfo activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.startActivityForResult(new Intent(activity, AddGroupParticipantsSelector.class)
                    .putExtra("gid", activity.getGroupJid().rawString), REQUEST_ADD_PARTICIPANTS);
        }
    }

    /** The picked contacts ("contacts") are asked to be added on the chat server. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_PARTICIPANTS && resultCode == RESULT_OK && data != null) {
            java.util.List<String> picked = data.getStringArrayListExtra("contacts");
            if (picked != null && !picked.isEmpty()) {
                addParticipants(getGroupJid(), picked);
            }
        }
    }

    /**
     * Sends the group an add of the participants; those the server takes in join its members here,
     * and for those it refuses group info offers to send an invite.
     */
    final void addParticipants(Jid group, java.util.List<String> participants) {
        MessageTransport transport = MessageTransport.getInstance();
        String id = transport.idGenerator.nextId();
        transport.sendIq(0, id, new com.lanvedor.protocol.ProtocolNode("iq", new com.lanvedor.protocol.ProtocolAttribute[]{
                new com.lanvedor.protocol.ProtocolAttribute("id", id), new com.lanvedor.protocol.ProtocolAttribute("type", "set"),
                new com.lanvedor.protocol.ProtocolAttribute("xmlns", "w:g2"), new com.lanvedor.protocol.ProtocolAttribute("to", group.rawString)},
                MessageService.groupRequest("add", participants)), new ParticipantsAdded(this, GroupManager.getInstance(), group), 32000L);
    }

    static final int REQUEST_SEND_INVITES = 13;

    /** The server's answer to an add, per participant: the added jids join the group's participants. */
    static final class ParticipantsAdded implements com.lanvedor.protocol.ContactManager {
        private final GroupChatInfo activity;
        private final GroupManager groupManager;
        private final Jid group;

        ParticipantsAdded(GroupChatInfo activity, GroupManager groupManager, Jid group) {
            this.activity = activity;
            this.groupManager = groupManager;
            this.group = group;
        }

        @Override
        public void onSuccess(String tag, com.lanvedor.protocol.ProtocolNode node) {
            java.util.List<String> added = new java.util.ArrayList<>();
            java.util.ArrayList<String> refused = new java.util.ArrayList<>();
            for (com.lanvedor.protocol.ProtocolNode participant : node.getChild("add").getChildren("participant")) {
                (participant.getAttribute("error", null) == null ? added : refused).add(participant.getAttribute("jid", null));
            }
            com.lanvedor.util.Log.i("groupinfo/add " + group + " added:" + added.size() + " refused:" + refused.size());
            java.util.List<Jid> members = new java.util.ArrayList<>(groupManager.getParticipants(group));
            members.addAll(JidFactory.getInstance().fromStrings(added));
            groupManager.setParticipants(group, members);
            if (!refused.isEmpty()) {
                activity.uiHandler.post(new PromptInviteRunnable(activity, group, refused));
            }
        }

        @Override
        public void onError(String tag, com.lanvedor.protocol.ProtocolNode node) {
            com.lanvedor.util.Log.w("groupinfo/add/error " + group);
        }

        @Override
        public void onDeliveryFailure(String tag) {
            com.lanvedor.util.Log.w("groupinfo/add/delivery-failure " + group);
        }
    }

    /** Offers to send the refused participants an invite to the group. */
    static final class PromptInviteRunnable implements Runnable {
        private final GroupChatInfo activity;
        private final Jid group;
        private final java.util.ArrayList<String> refused;

        PromptInviteRunnable(GroupChatInfo activity, Jid group, java.util.ArrayList<String> refused) {
            this.activity = activity;
            this.group = group;
            this.refused = refused;
        }

        @Override
        public void run() {
            if (activity.isFinishing()) {
                return;
            }
            com.lanvedor.invites.PromptSendGroupInviteDialogFragment.newInstance(
                    com.lanvedor.invites.InviteGroupParticipantsActivity.createIntent(activity, group, refused), REQUEST_SEND_INVITES, refused.size())
                    .show(activity.getSupportFragmentManager(), "prompt_send_group_invite");
        }
    }

    /** Where a group's invite code is opened (AcceptInviteLinkActivity takes the link's last segment). */
    static final String INVITE_LINK_PREFIX = "https://chat.lanvedor.net/";

    /** Held here, as the request's handler holds it weakly. */
    InviteResponseHandler.InviteResultListener inviteLinkListener;

    /** "Invite via link" asks the chat server for the group's invite link and shows it under the row. */
    static final class InviteLinkClickListener implements View.OnClickListener {
        private final GroupChatInfo activity;

        InviteLinkClickListener(GroupChatInfo activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.inviteLinkListener = new InviteLinkShown((TextView) activity.findViewById(R.id.invite_link_text));
            MessageTransport.getInstance().requestGroupInviteLink(activity.getGroupJid(), false, activity.inviteLinkListener);
        }
    }

    /** Shows the link made of the server's invite code, or why there is none. */
    static final class InviteLinkShown implements InviteResponseHandler.InviteResultListener {
        private final TextView view;

        InviteLinkShown(TextView view) {
            this.view = view;
        }

        @Override
        public void onResult(String inviteCode, int errorCode, boolean shouldRetry) {
            if (inviteCode != null) {
                view.setText(INVITE_LINK_PREFIX + inviteCode);
            } else {
                view.setText(errorCode == 0 ? R.string.invite_link_offline : R.string.group_invite_link_error);
            }
            view.setVisibility(View.VISIBLE);
        }
    }
}
