/*
 * Click listener that closes the InviteGroupParticipantsActivity it holds; it does not use the
 * clicked view.
 */
package com.lanvedor.invites;

import android.view.View;

final class InviteGroupFinishListener
        implements View.OnClickListener
{
  private final InviteGroupParticipantsActivity activity;

  InviteGroupFinishListener(InviteGroupParticipantsActivity paramInviteGroupParticipantsActivity)
  {
    activity = paramInviteGroupParticipantsActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    activity.finish();
  }
}
