/*
 * Button handler for the send-group-invite prompt. On the positive button it starts the stored
 * intent for a result with the stored request code, using the fragment's activity.
 */
package com.lanvedor.invites;

import android.content.DialogInterface;
import android.content.Intent;

final class PromptSendGroupInviteListener
        implements DialogInterface.OnClickListener
{
  private final PromptSendGroupInviteDialogFragment fragment;
  private final Intent intent;
  private final int requestCode;

  PromptSendGroupInviteListener(PromptSendGroupInviteDialogFragment paramPromptSendGroupInviteDialogFragment, Intent paramIntent, int paramInt)
  {
    fragment = paramPromptSendGroupInviteDialogFragment;
    intent = paramIntent;
    requestCode = paramInt;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    android.support.v4.app.Fragment localFragment = fragment;
    Intent localIntent = intent;
    int i = requestCode;
    // -1 is DialogInterface.BUTTON_POSITIVE. Any other button does nothing, and so does a fragment
    // with no activity or an activity that is finishing.
    if ((paramInt == -1) && (localFragment.getActivity() != null) && (!localFragment.getActivity().isFinishing()))
      localFragment.getActivity().startActivityForResult(localIntent, i);
  }
}
