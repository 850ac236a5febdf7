/*
 * Dialog button handler that opens the warning dialog's URL through the fragment's link opener.
 */
package com.lanvedor;

import android.content.DialogInterface;
import android.net.Uri;

final class OpenLinkClickListener implements DialogInterface.OnClickListener
{
  private final SuspiciousLinkWarningDialogFragment dialog;
  private final String url;
  
  OpenLinkClickListener(SuspiciousLinkWarningDialogFragment dialog, String url)
  {
    this.dialog = dialog;
    this.url = url;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    SuspiciousLinkWarningDialogFragment fragment = this.dialog;
    // The URL string is parsed only at click time, using the fragment's current context.
    fragment.linkOpener.open(fragment.getContext(), Uri.parse(url));
  }
}
