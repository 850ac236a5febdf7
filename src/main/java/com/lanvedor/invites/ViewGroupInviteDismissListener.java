/*
 * Click listener that finishes the ViewGroupInviteActivity it holds; it ignores the clicked view.
 */
package com.lanvedor.invites;

import android.view.View;

final class ViewGroupInviteDismissListener
        implements View.OnClickListener
{
  private final ViewGroupInviteActivity activity;

  ViewGroupInviteDismissListener(ViewGroupInviteActivity paramViewGroupInviteActivity)
  {
    activity = paramViewGroupInviteActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    activity.finish();
  }
}
