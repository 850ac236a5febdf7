/*
 * Finishes the held ViewGroupInviteActivity on click and does nothing else with the view.
 */
package com.lanvedor.invites;

import android.view.View;

final class ViewGroupInviteExitListener
        implements View.OnClickListener
{
  private final ViewGroupInviteActivity activity;

  ViewGroupInviteExitListener(ViewGroupInviteActivity paramViewGroupInviteActivity)
  {
    activity = paramViewGroupInviteActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    activity.finish();
  }
}
