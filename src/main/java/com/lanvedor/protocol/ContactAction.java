package com.lanvedor.protocol;

import com.lanvedor.jid.Jid;

/** A web client's "set" or "delete" of a contact's names. */
public final class ContactAction {
    public String id;
    public String action;
    public Jid jid;
    public String firstName;
    public String fullName;
}
