/*
 * Holds the four strings that name one server stanza for acknowledgement and carries them through
 * Android Parcels. writeToParcel and CREATOR use the same field order (type, remoteJid, id,
 * participant), so a field added or moved in one must match in the other.
 */
package com.lanvedor.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names one stanza from the server, so that it can be acknowledged: its tag (type), sender
 * (remoteJid), id and, in groups, participant.
 */
public final class StanzaKey implements Parcelable {
    public final String type;
    public final String remoteJid;
    public final String id;
    /**
     * May be null, as for a stanza that is not from a group.
     */
    public final String participant;

    public StanzaKey(String type, String remoteJid, String id, String participant) {
        this.type = type;
        this.remoteJid = remoteJid;
        this.id = id;
        this.participant = participant;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
        out.writeString(remoteJid);
        out.writeString(id);
        out.writeString(participant);
    }

    public static final Creator<StanzaKey> CREATOR = new Creator<StanzaKey>() {
        @Override
        public StanzaKey createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads fill the fields in the
            // order writeToParcel wrote them.
            return new StanzaKey(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public StanzaKey[] newArray(int size) {
            return new StanzaKey[size];
        }
    };

    @Override
    public String toString() {
        return "StanzaKey[type=" + type + ", remoteJid=" + remoteJid + ", id=" + id + ", participant=" + participant + "]";
    }
}
