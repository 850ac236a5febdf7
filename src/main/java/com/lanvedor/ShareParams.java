/*
 * Groups the values of one share or send request in public, mutable fields with no logic of their
 * own. Unset fields keep Java defaults (null, false, 0), so readers must treat those as absent.
 */
package com.lanvedor;

import android.net.Uri;
import android.os.Bundle;

import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;

import java.util.ArrayList;

public final class ShareParams {
    public Jid jid;
    public Contact contact;
    public boolean chatMode;
    public boolean chatModeOptional;
    public boolean send;
    public boolean isStarred;
    public boolean hasCaption;
    public boolean isEdited;
    public boolean isGroup;
    public byte flags;
    public int count;
    public String text;
    public String caption;
    public String subject;
    public String url;
    public String mimeType;
    /**
     * Holds addresses as strings, apart from the single Jid in jid; nothing here keeps the two in
     * step.
     */
    public ArrayList<String> jids;
    public ArrayList<Uri> uris;
    public Uri uri;
    public Bundle extras;
    public int mediaTypeId;
}
