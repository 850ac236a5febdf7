package com.lanvedor.protocol;

/**
 * Told a count that a server reply carried, such as a group's number of participants.
 */
public interface ProtocolCountListener {
    void onCount(int count);
}
