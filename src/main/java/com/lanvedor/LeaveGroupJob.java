/*
 * A queued job that asks the message transport to leave a group and then handles the server's
 * reply. While the job runs, GroupMemberCache holds the group as leaving. A success or an error
 * reply clears that mark, and only a success runs the optional onDone callback. A delivery failure
 * is only logged, so the mark stays set.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import com.lanvedor.data.ContactStore;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jobqueue.Job;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.util.Log;

/**
 * Leaves a group: queued once the user confirmed, while the group stays marked as leaving.
 */
public final class LeaveGroupJob extends Job {
    final MessageStore messageStore;
    final ContactStore contactStore;
    final GroupMemberCache groupState;
    final Jid group;
    final int reason;
    final Runnable onDone;

    LeaveGroupJob(MessageStore messageStore, ContactStore contactStore, GroupMemberCache groupState, Jid group, String subject, String requestId, int reason, Runnable onDone) {
        this.messageStore = messageStore;
        this.contactStore = contactStore;
        this.groupState = groupState;
        this.group = group;
        this.reason = reason;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        // Logs whether the leaving mark is still set when the job starts, alongside the reason
        // code it was queued with.
        Log.i("leavegroupjob/run " + group + " reason " + reason + " leaving " + groupState.isLeaving(group));
        MessageTransport.getInstance().leaveGroup(group, new ContactManager() {
            @Override
            public void onSuccess(String tag, ProtocolNode node) {
                Log.i("leavegroupjob/left " + group);
                groupState.setLeaving(group, false);
                // onDone may be null, in which case success only clears the mark.
                if (onDone != null) {
                    onDone.run();
                }
            }

            @Override
            public void onError(String tag, ProtocolNode node) {
                // The error code is read from the reply node for the log alone; every error code
                // is handled the same way.
                Log.w("leavegroupjob/error " + group + " " + StorageFormatter.getErrorCode(node));
                groupState.setLeaving(group, false);
            }

            @Override
            public void onDeliveryFailure(String tag) {
                Log.w("leavegroupjob/delivery-failure " + group);
            }
        });
    }

    @Override
    public String toString() {
        // Names the job by its group, so queue logs can tell leave jobs apart.
        return "LeaveGroupJob " + group;
    }
}
