package com.lanvedor;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
  private final SuspiciousLinkWarningDialogFragment dialog;
  
  CancelClickListener(SuspiciousLinkWarningDialogFragment dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * Ignores which button was pressed; every click dismisses the dialog.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.dialog.dismiss();
  }
}
