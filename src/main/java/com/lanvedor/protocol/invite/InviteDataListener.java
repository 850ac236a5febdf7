/*
 * Callback interface that receives one InviteData object through onData.
 */
package com.lanvedor.protocol.invite;

public interface InviteDataListener {
    void onData(InviteData data);
}
