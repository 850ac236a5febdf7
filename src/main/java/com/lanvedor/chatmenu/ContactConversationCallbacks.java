/*
 * Declares what a one-to-one chat menu asks of its host screen: adding or calling the contact,
 * exporting, searching, clearing, picking wallpaper and showing dialogs, plus queries for call
 * restriction, saved state and the user's own jid.
 */
package com.lanvedor.chatmenu;

import android.support.v4.app.DialogFragment;

import com.lanvedor.data.Contact;

public abstract interface ContactConversationCallbacks
{
  public abstract void addContact();

  public abstract boolean isCallRestricted();

  public abstract boolean isSavedContact();

  /**
   * The boolean selects video: the menu's video item passes true and its audio item passes false.
   */
  public abstract void startCall(Contact paramContact, boolean paramBoolean);

  public abstract void exportChat();

  public abstract void pickWallpaper();

  public abstract void openSearch();

  public abstract void askClearChat();

  public abstract void showDialogFragment(DialogFragment paramDialogFragment);

  public abstract com.lanvedor.jid.Jid getMyJid();
}
