package com.lanvedor.messaging;

import android.os.Message;

/**
 * A handler of server messages that MessageFactory's dispatcher does not decode itself: it names
 * the codes (the messages' arg1) it takes in getMessageTypes, and handleMessage gets each message
 * of those codes on the messaging handler's thread. handleMessage returns false for a message it
 * did not handle.
 */
public interface MessageListener {
    boolean handleMessage(int what, Message message);

    int[] getMessageTypes();
}
