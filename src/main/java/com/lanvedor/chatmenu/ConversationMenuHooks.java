/*
 * Gives do-nothing defaults for the chat screen's lifecycle and options-menu hooks, so a subclass
 * overrides only the ones it needs.
 */
package com.lanvedor.chatmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public abstract class ConversationMenuHooks
{
  public void onAttach(Activity paramActivity)
  {
  }

  public void onCreate(Activity paramActivity, Bundle paramBundle)
  {
  }

  public void onCreateOptionsMenu(Menu paramMenu)
  {
  }

  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // false reports that the item was not handled at this level.
    return false;
  }

  public boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    return true;
  }

  public void onUpdate()
  {
  }
}
