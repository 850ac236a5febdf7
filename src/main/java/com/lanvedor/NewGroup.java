package com.lanvedor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageService;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A new group: the contacts to put in it are picked (this user makes one more member), then its
 * subject is asked for and the chat server creates it; its chat opens once it exists.
 */
public class NewGroup extends MultipleContactPicker {

    /** Opens the picker of a new group's participants, with these jids already picked. */
    public static void start(Activity activity, int requestCode, ArrayList<String> selected) {
        activity.startActivityForResult(new Intent(activity, NewGroup.class).putStringArrayListExtra("selected", selected), requestCode);
    }

    @Override
    public int ensureListView() {
        return R.string.new_group;
    }

    @Override
    public int getSelectionLimit() {
        return AppProps.maxGroupSize - 1;
    }

    @Override
    public int getMinSelectable() {
        return 1;
    }

    @Override
    public int getLimitMessageResId() {
        return R.plurals.groupchat_reach_limit;
    }

    @Override
    public int getActionDescriptionResId() {
        return R.string.done;
    }

    @Override
    public Drawable getActionDrawable() {
        return ContextCompat.getDrawable(this, R.drawable.ic_fab_check);
    }

    /** Asks for the group's subject; creating it is left to the dialog's button. */
    @Override
    public void onActionClicked() {
        EditText subject = new EditText(this);
        subject.setId(R.id.group_subject);
        new AlertDialog.Builder(this).setTitle(R.string.group_subject).setView(subject)
                .setPositiveButton(R.string.create_group, new CreateClickListener(this, subject))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    static final class CreateClickListener implements DialogInterface.OnClickListener {
        private final NewGroup activity;
        private final EditText subject;

        CreateClickListener(NewGroup activity, EditText subject) {
            this.activity = activity;
            this.subject = subject;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.createGroup(subject.getText().toString().trim());
        }
    }

    /** Sends the server the group to create, under a new id, with the picked participants. */
    final void createGroup(String subject) {
        GroupManager groupManager = GroupManager.getInstance();
        Jid group = JidFactory.getInstance().fromString(groupManager.newGroupId());
        List<String> participants = JidFactory.toStrings(getSelectedJids());
        groupManager.markPending(group);
        MessageService.getInstance().sendGroupIq(MessageTransport.getInstance().idGenerator.nextId(), null, "w:g2",
                MessageService.groupRequest("create", participants, "subject", subject, "id", group.rawString),
                new GroupCreated(this, groupManager, group, participants));
    }

    /** The server's answer: a created group keeps its members here and its chat opens. */
    static final class GroupCreated implements MessageService.GroupRequest, Runnable {
        private final NewGroup activity;
        private final GroupManager groupManager;
        private final Jid group;
        private final List<String> participants;
        private int code;

        GroupCreated(NewGroup activity, GroupManager groupManager, Jid group, List<String> participants) {
            this.activity = activity;
            this.groupManager = groupManager;
            this.group = group;
            this.participants = participants;
        }

        @Override
        public void onResult(int code, String createdId) {
            Log.i("newgroup/create " + group + " " + code);
            this.code = code;
            groupManager.markCreated(group);
            if (code == 200) {
                List<Jid> members = new ArrayList<>(JidFactory.getInstance().fromStrings(participants));
                members.add(ChatMediaHelper.getInstance().getOwnJid());
                groupManager.setParticipants(group, members);
                ChatListManager.getInstance().insertEntry(group, System.currentTimeMillis());
                MessageTransport.getInstance().recvMessageListener.chatsNotifier.notifyChanged(group);
            }
            activity.uiHandler.post(this);
        }

        /** Opens the new group's chat in place of the picker, or tells that it failed. */
        @Override
        public void run() {
            if (code != 200) {
                activity.globalUi.showToast(R.string.group_create_failed, 0);
                return;
            }
            activity.setResult(RESULT_OK);
            ConversationLauncher.getInstance().open(activity, group);
            activity.finish();
        }
    }
}
