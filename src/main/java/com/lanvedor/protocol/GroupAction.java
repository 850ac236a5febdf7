package com.lanvedor.protocol;

import com.lanvedor.jid.Jid;

import java.util.List;

/**
 * A web client's action on a group: create, add, remove, promote, demote, leave, subject, prop or
 * description, with the values that action takes.
 */
public final class GroupAction {
    public String id;
    public String action;
    public String author;
    public Jid groupJid;
    public List<String> participants;
    public String subject;
    public Boolean announce;
    public Boolean restrict;
    public String description;
    public String descriptionId;
    public String previousDescriptionId;
    public Boolean deleteDescription;
}
