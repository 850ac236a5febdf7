/*
 * Dialog button handler that stops live location sharing for the stored values.
 */
package com.lanvedor;

import android.content.DialogInterface;

final class StopLiveLocationClickListener
  implements DialogInterface.OnClickListener
{
  private final StopLiveLocationDialogFragment dialog;
  private final String linkText;
  private final String linkUrl;
  
  StopLiveLocationClickListener(StopLiveLocationDialogFragment dialog, String url, String callback)
  {
    this.dialog = dialog;
    linkText = url;
    linkUrl = callback;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    StopLiveLocationDialogFragment fragment = this.dialog;
    // The first stored string is passed as is, while the second is turned into a jid by the
    // fragment's jidResolver before stopSharing is called.
    fragment.liveLocationManager.stopSharing(linkText, fragment.jidResolver.fromString(linkUrl));
  }
}
