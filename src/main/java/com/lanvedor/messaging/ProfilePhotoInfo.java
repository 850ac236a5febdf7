package com.lanvedor.messaging;

import com.lanvedor.jid.Jid;

import java.net.URL;

/**
 * A profile photo the server sent: the jid it belongs to, its bytes or URL, its id, and its kind
 * (1 full, 2 preview).
 */
public final class ProfilePhotoInfo {
    public final Jid jid;
    public final byte[] data;
    public final URL url;
    public final int id;
    public final int kind;

    public ProfilePhotoInfo(Jid jid, byte[] data, URL url, int id, int kind) {
        this.jid = jid;
        this.data = data;
        this.url = url;
        this.id = id;
        this.kind = kind;
    }
}
