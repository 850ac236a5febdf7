/*
 * Lets the user pick contacts to add to the group named by the gid extra. onCreate loads the
 * current members into addedGroupJids, which bindRow, toggleSelection and getSelectionLimit all
 * read, so members show disabled, cannot be toggled and reduce the limit. bindRow also disables
 * blocked contacts, and onSelectionBlocked opens a dialog that offers to unblock. The done action
 * sends the selection through threadUtil and returns the selected jids as strings in the contacts
 * extra.
 */
package com.lanvedor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lanvedor.R;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.util.Checks;

import java.util.HashSet;
import java.util.Set;

public class AddGroupParticipantsSelector extends MultipleContactPicker {
    private final Set<Jid> addedGroupJids = new HashSet<>();
    private final JidFactory groupManager = JidFactory.getInstance();
    private final GroupMemberCache memberCache = GroupMemberCache.getInstance();

    @Override
    public final void bindRow(MultipleContactPicker.RowHolder row, Contact contact) {
        super.bindRow(row, contact);
        // When a contact is both a member and blocked, the already-in-group text wins.
        if (this.addedGroupJids.contains(contact.jid) || this.blockManager.isBlocked(contact.jid)) {
            row.status.setText(this.stringResources.getString(this.addedGroupJids.contains(contact.jid) ? R.string.contact_already_in_group : R.string.tap_unblock));
            row.check.setEnabled(false);
            // Typeface style 2 is italic and 0 is normal. The other branch resets it because a
            // bound row may still carry another contact's styling.
            row.status.setTypeface(null, 2);
            row.status.setVisibility(View.VISIBLE);
            row.nameRow.setNameColor(ContextCompat.getColor(this, R.color.list_item_disabled));
            return;
        }
        row.status.setTypeface(null, 0);
        row.nameRow.setNameColor(ContextCompat.getColor(this, R.color.list_item_title));
    }

    @Override
    public final void updateSelectedCountTitle(int i) {
    }

    @Override
    public final int ensureListView() {
        return R.string.add_paticipants;
    }

    @Override
    public final int getSelectionLimit() {
        // With 10 current members, the limit is maxGroupSize minus 10.
        return AppProps.maxGroupSize - this.addedGroupJids.size();
    }

    @Override
    public final int getMinSelectable() {
        return 0;
    }

    @Override
    public final int getLimitMessageResId() {
        return R.plurals.groupchat_reach_limit;
    }

    @Override
    public final int getActionDescriptionResId() {
        return R.string.done;
    }

    @Override
    public final void onActionClicked() {
        this.threadUtil.sendSelection(getSelectedJids());

        Intent data = new Intent();
        data.putExtra("contacts", JidFactory.toStrings(getSelectedJids()));
        // -1 is the value of RESULT_OK.
        setResult(-1, data);

        finish();
    }


    @Override
    public final Drawable getActionDrawable() {
        return ContextCompat.getDrawable(this, R.drawable.ic_fab_check);
    }

    @Override
    public final void onSelectionBlocked(Contact contact) {
        UnblockDialogFragment.newInstance(this.stringResources.getString(R.string.unblock_before_add_group, this.nameFormatter.getDisplayName(contact)), R.string.blocked_title, false, UnblockDialogFragment.createForJid(this, this.blockManager, Checks.checkNotNull(contact.jid))).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Jid group = this.groupManager.fromString(getIntent().getStringExtra("gid"));
        // If gid gives no jid, no members are marked and the full group size is available.
        if (group != null) {
            this.addedGroupJids.addAll(this.memberCache.getMembers(group).getJids());
        }
    }

    @Override
    public final void toggleSelection(Contact contact) {
        // Members are ignored here, so they cannot be selected even by a direct toggle.
        if (!this.addedGroupJids.contains(contact.jid)) {
            super.toggleSelection(contact);
        }
    }
}
