/*
 * Touch listener for a PopupDialog that dismisses the dialog when a touch lands outside its
 * visible area.
 */
package com.lanvedor;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

final class DismissOnTouchListener implements View.OnTouchListener
{
  private final PopupDialog dialog;
  
  private final Activity activity;
  
  DismissOnTouchListener(PopupDialog dialog, Activity activity)
  {
    this.dialog = dialog;
    this.activity = activity;
  }
  
  // Dismisses on a touch outside the window, or on a press outside the content bounds.
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    PopupDialog dialog = this.dialog;
    
    // Action 4 is MotionEvent.ACTION_OUTSIDE and 0 is ACTION_DOWN; the vertical bounds come from
    // contentView and the horizontal ones from frameView, so the two views together define the
    // area that keeps the dialog open.
    if ((event.getAction() == 4) || ((event.getAction() == 0) && ((event.getY() < dialog.contentView.getTop()) || (event.getY() > dialog.contentView.getBottom()) || (event.getX() < dialog.frameView.getLeft()) || (event.getX() > dialog.frameView.getRight()))))
    {
      dialog.dismiss();
      // Returning true consumes the event; every other touch returns false and passes through.
      return true;
    }
    return false;
  }
}
