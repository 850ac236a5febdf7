/*
 * Turns an Android location fix into a LocationRecord stamped with the signed-in user's jid, and
 * encodes a record with an optional caption into protobuf bytes. toRecord runs on the lazily
 * created singleton, while buildMessage wraps a record and caption in a LocationMessage whose
 * toByteArray writes the wire form.
 */
package com.lanvedor.location;

import android.Manifest;

import android.location.Location;

import com.google.protobuf.CodedOutputStream;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.protocol.LocationRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Turns fixes of this phone into location records and their wire form. */
public final class LocationSharer {
    /**
     * Set once inside getInstance under the class lock; volatile so other threads never see a
     * partly built instance.
     */
    private static volatile LocationSharer instance;
    /** The permissions a location needs. */
    public static final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public static LocationSharer getInstance() {
        if (instance == null) {
            synchronized (LocationSharer.class) {
                // Checked again under the lock so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new LocationSharer();
                }
            }
        }
        return instance;
    }

    public LocationRecord toRecord(Location location) {
        LocationRecord record = new LocationRecord();
        ChatMediaHelper.Me me = ChatMediaHelper.getInstance().getMe();
        // With no signed-in user the record gets a null jid instead of failing.
        record.rawJid = me == null ? null : me.jid.rawString;
        record.timestamp = location.getTime();
        record.latitude = location.getLatitude();
        record.longitude = location.getLongitude();
        record.accuracy = location.getAccuracy();
        return record;
    }

    /** The location message of a record, with its caption (may be null). */
    public static LocationMessage buildMessage(LocationRecord record, String caption) {
        return new LocationMessage(record, caption);
    }

    /** A location message: latitude (1), longitude (2), accuracy (3), time (4), caption (5). */
    public static final class LocationMessage {
        final LocationRecord record;
        final String caption;

        LocationMessage(LocationRecord record, String caption) {
            this.record = record;
            this.caption = caption;
        }

        public byte[] toByteArray() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            try {
                out.writeDouble(1, record.latitude);
                out.writeDouble(2, record.longitude);
                out.writeFloat(3, record.accuracy);
                out.writeInt64(4, record.timestamp);
                // A null caption leaves field 5 out, so a reader sees it absent rather than empty.
                if (caption != null) {
                    out.writeString(5, caption);
                }
                // CodedOutputStream buffers its writes; without this flush the returned bytes
                // could be short.
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }
    }
}
