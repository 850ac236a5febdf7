package com.lanvedor;

import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.ProtocolNode;

/**
 * Gets the group photo that the invite screen asked the server for; InviteGroupPhotoRunnable shows
 * it, or only logs that none came.
 */
public final class AcceptInvitePhotoHandler implements ContactManager {
    final AcceptInviteLinkActivity activity;

    AcceptInvitePhotoHandler(AcceptInviteLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String tag, ProtocolNode node) {
        ProtocolNode picture = node.getChild("picture");
        activity.uiHandler.post(new InviteGroupPhotoRunnable(this, picture == null ? null : picture.data));
    }

    @Override
    public void onError(String tag, ProtocolNode node) {
        activity.uiHandler.post(new InviteGroupPhotoRunnable(this, null));
    }

    @Override
    public void onDeliveryFailure(String tag) {
        activity.uiHandler.post(new InviteGroupPhotoRunnable(this, null));
    }
}
