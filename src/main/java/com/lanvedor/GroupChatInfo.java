package com.lanvedor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;

import com.lanvedor.data.Contact;
import com.lanvedor.data.ContactStore;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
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
}
