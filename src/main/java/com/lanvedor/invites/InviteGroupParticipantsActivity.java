/*
 * Reads the group jid and the invitee jids from the intent and shows the invitees' display names.
 * On send it runs a chain of three callbacks: SendClickListener asks for the group's invite code,
 * CodeListener uses that code to ask the server for the group's info, and SubjectHandler sends
 * each invitee the invite and closes the screen with RESULT_OK. Each callback holds the activity
 * strongly and reads its fields directly. Any failure posts a FailedRunnable to the UI handler,
 * which shows the message and enables the send button again after the click disabled it.
 */
package com.lanvedor.invites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.AcceptInviteLinkActivity;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.R;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.invite.InviteResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the participants that a group could not add ("jids") an invite to the group ("gid"): each
 * gets a group-invite message with the group's invite code, valid for three days, and its subject
 * as the chat server tells it.
 */
public class InviteGroupParticipantsActivity extends DialogToastActivity {
    /**
     * Three days in seconds: 3 × 24 × 60 × 60 = 259200. It is added to the current Unix time in
     * seconds to give each invite's expiration.
     */
    static final long INVITE_VALIDITY_SECONDS = 3L * 24L * 60L * 60L;
    Jid groupJid;
    List<Jid> invitees;
    /** Held here, as the request's handler holds it weakly. */
    InviteResponseHandler.InviteResultListener codeListener;

    public static Intent createIntent(Context context, Jid group, ArrayList<String> jids) {
        return new Intent(context, InviteGroupParticipantsActivity.class).putExtra("gid", group.rawString).putStringArrayListExtra("jids", jids);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_group_participants);
        groupJid = JidFactory.getInstance().fromString(getIntent().getStringExtra("gid"));
        // fromStrings drops strings that give no jid and returns an empty list for a missing
        // extra. So invitees is never null, but it may be shorter than the extra or empty.
        invitees = JidFactory.getInstance().fromStrings(getIntent().getStringArrayListExtra("jids"));
        List<String> names = new ArrayList<>();
        for (Jid jid : invitees) {
            Contact contact = BusinessProfileStore.getInstance().getContact(jid);
            // A contact the business profile store does not know is replaced by a new Contact of
            // the bare jid, so every invitee still gets a name.
            names.add(ContactManager.getInstance().getDisplayName(contact != null ? contact : new Contact(jid)));
        }
        ((TextView) findViewById(R.id.invitees)).setText(TextUtils.join(", ", names));
        findViewById(R.id.send_btn).setOnClickListener(new SendClickListener(this));
        findViewById(R.id.close_btn).setOnClickListener(new InviteGroupFinishListener(this));
    }

    /** "Send invite" asks the chat server for the group's invite code; the invites go out with it. */
    static final class SendClickListener implements View.OnClickListener {
        private final InviteGroupParticipantsActivity activity;

        SendClickListener(InviteGroupParticipantsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Disabled so a second tap cannot start a second request; only FailedRunnable enables
            // it again, since success finishes the activity.
            view.setEnabled(false);
            activity.codeListener = new CodeListener(activity);
            MessageTransport.getInstance().requestGroupInviteLink(activity.groupJid, false, activity.codeListener);
        }
    }

    /** With the code, the group's subject is looked up by it; without it, the error shows. */
    static final class CodeListener implements InviteResponseHandler.InviteResultListener {
        private final InviteGroupParticipantsActivity activity;

        CodeListener(InviteGroupParticipantsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(String inviteCode, int errorCode, boolean shouldRetry) {
            if (inviteCode == null) {
                // No code came back: error code 0 shows the offline message and any other code
                // shows the send failure. It is posted because FailedRunnable touches views.
                activity.uiHandler.post(new FailedRunnable(activity, errorCode == 0 ? R.string.invite_link_offline : R.string.group_invite_send_failed));
                return;
            }
            MessageTransport transport = MessageTransport.getInstance();
            String id = transport.idGenerator.nextId();
            // The iq reuses the request id as its own id and waits at most 32000 ms. The reply
            // goes to SubjectHandler, which carries the code on to the sends.
            transport.sendIq(0, id, AcceptInviteLinkActivity.groupIq(id, "get", "invite_info", inviteCode), new SubjectHandler(activity, inviteCode), 32000L);
        }
    }

    /** With the group's subject, each invitee gets the invite and the screen closes. */
    static final class SubjectHandler implements com.lanvedor.protocol.ContactManager {
        private final InviteGroupParticipantsActivity activity;
        private final String code;

        SubjectHandler(InviteGroupParticipantsActivity activity, String code) {
            this.activity = activity;
            this.code = code;
        }

        @Override
        public void onSuccess(String tag, ProtocolNode node) {
            // The subject is null when the group child has no subject attribute; it is passed on
            // unchanged.
            String subject = node.getChild("group").getAttribute("subject", null);
            // Expiration in Unix seconds, e.g. a current time of 1,000,000 s gives invites that
            // expire at 1,259,200 s.
            long expiration = System.currentTimeMillis() / 1000L + INVITE_VALIDITY_SECONDS;
            // Every invitee gets the same code and expiration. An empty list sends nothing but
            // still finishes with RESULT_OK.
            for (Jid invitee : activity.invitees) {
                MessageTransport.getInstance().sendGroupInvite(invitee, activity.groupJid, code, expiration, subject);
            }
            activity.setResult(RESULT_OK);
            activity.finish();
        }

        @Override
        public void onError(String tag, ProtocolNode node) {
            // An error reply from the server shows the send failure, while a delivery failure
            // below shows the offline message.
            activity.uiHandler.post(new FailedRunnable(activity, R.string.group_invite_send_failed));
        }

        @Override
        public void onDeliveryFailure(String tag) {
            activity.uiHandler.post(new FailedRunnable(activity, R.string.invite_link_offline));
        }
    }

    static final class FailedRunnable implements Runnable {
        private final InviteGroupParticipantsActivity activity;
        private final int messageId;

        FailedRunnable(InviteGroupParticipantsActivity activity, int messageId) {
            this.activity = activity;
            this.messageId = messageId;
        }

        @Override
        public void run() {
            TextView error = activity.findViewById(R.id.invite_error);
            error.setText(messageId);
            error.setVisibility(View.VISIBLE);
            // Enabling send again lets the user retry the whole chain, starting from the code
            // request.
            activity.findViewById(R.id.send_btn).setEnabled(true);
        }
    }
}
