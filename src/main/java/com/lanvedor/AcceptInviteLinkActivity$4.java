package com.lanvedor;

import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.ProtocolNode;

/**
 * Gets the group photo that the invite screen asked the server for; InviteGroupPhotoRunnable shows
 * it, or only logs that none came.
 */
public final class AcceptInviteLinkActivity$4 implements ContactManager {
    final AcceptInviteLinkActivity val$a;

    AcceptInviteLinkActivity$4(AcceptInviteLinkActivity activity) {
        this.val$a = activity;
    }

    @Override
    public void onSuccess(String tag, ProtocolNode node) {
        ProtocolNode picture = node.getChild("picture");
        val$a.uiHandler.post(new InviteGroupPhotoRunnable(this, picture == null ? null : picture.data));
    }

    @Override
    public void onError(String tag, ProtocolNode node) {
        val$a.uiHandler.post(new InviteGroupPhotoRunnable(this, null));
    }

    @Override
    public void onDeliveryFailure(String tag) {
        val$a.uiHandler.post(new InviteGroupPhotoRunnable(this, null));
    }
}
