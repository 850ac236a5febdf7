/*
 * On any click, finishes the ViewGroupInviteActivity passed to the constructor; the view itself is
 * not used.
 */
package com.lanvedor.invites;

import android.view.View;

final class ViewGroupInviteFinishListener
        implements View.OnClickListener
{
  private final ViewGroupInviteActivity activity;

  ViewGroupInviteFinishListener(ViewGroupInviteActivity paramViewGroupInviteActivity)
  {
    activity = paramViewGroupInviteActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    activity.finish();
  }
}
