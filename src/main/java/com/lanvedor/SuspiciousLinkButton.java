/*
 * Clickable link span that shows a warning dialog before opening a link flagged as suspicious, and
 * otherwise handles the click as a normal link.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.core.AppConfig;

import java.util.Set;

public final class SuspiciousLinkButton
  extends ClickableLinkSpan
{
  private final Set<Integer> suspiciousIds;
  
  public SuspiciousLinkButton(RowExecutor rowExecutor, AppConfig appConfig, ConversationUriHandler uriHandler, String url, int textColor, Set<Integer> suspiciousLinkIds)
  {
    // The public constructor only reorders its arguments for the private one.
    this(rowExecutor, appConfig, uriHandler, url, suspiciousLinkIds, textColor);
  }
  
  private SuspiciousLinkButton(RowExecutor rowExecutor, AppConfig appConfig, ConversationUriHandler uriHandler, String url, Set<Integer> suspiciousLinkIds, int textColor) {
    // Two fixed ints are passed to the superclass after the caller's text color.
    super(rowExecutor, appConfig, uriHandler, url, textColor, -65536, 1711315404);
    suspiciousIds = suspiciousLinkIds;
  }
  
  @Override
  public final void handleClick(View v)
  {
    // Only a null set gives the normal link behavior; an empty set still shows the warning.
    if (suspiciousIds != null) {
      // The view's context is cast to DialogToastActivity, so the span must sit in a view hosted
      // by one.
      SuspiciousLinkWarningDialogFragment dialog = SuspiciousLinkWarningDialogFragment.newInstance(url, suspiciousIds);
      ((DialogToastActivity)v.getContext()).showDialog(dialog);
    } else {
      super.handleClick(v);
    }
  }
}
