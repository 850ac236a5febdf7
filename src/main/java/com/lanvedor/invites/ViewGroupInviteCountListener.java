/*
 * Writes each count reported by the protocol layer into the invite activity's ResultHolder,
 * replacing any earlier value.
 */
package com.lanvedor.invites;

import com.lanvedor.protocol.ProtocolCountListener;

final class ViewGroupInviteCountListener
        implements ProtocolCountListener
{
  private final ViewGroupInviteActivity.ResultHolder holder;

  ViewGroupInviteCountListener(ViewGroupInviteActivity.ResultHolder paramResultHolder)
  {
    holder = paramResultHolder;
  }

  @Override
  public final void onCount(int paramInt)
  {
    holder.count = paramInt;
  }
}
