package com.lanvedor.chatmenu;

import com.lanvedor.data.Contact;

public abstract interface ContactConversationCallbacks
{
  public abstract void addContact();

  public abstract boolean isCallRestricted();

  public abstract boolean isSavedContact();

  /**
   * The boolean is true for a video call and false for an audio call.
   */
  public abstract void startCall(Contact paramContact, boolean paramBoolean);
}
