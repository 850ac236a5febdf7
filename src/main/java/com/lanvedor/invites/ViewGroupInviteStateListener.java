/*
 * Writes the jid from each state change into a ViewGroupInviteActivity ResultHolder, replacing the
 * previous one. This is the same holder type the count listener fills.
 */
package com.lanvedor.invites;

import com.lanvedor.jid.Jid;
import com.lanvedor.jid.ViewStateListener;

final class ViewGroupInviteStateListener
        implements ViewStateListener
{
  private final ViewGroupInviteActivity.ResultHolder holder;

  ViewGroupInviteStateListener(ViewGroupInviteActivity.ResultHolder paramResultHolder)
  {
    holder = paramResultHolder;
  }

  @Override
  public final void onStateChanged(Jid paramJid)
  {
    holder.jid = paramJid;
  }
}
