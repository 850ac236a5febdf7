/*
 * Checks MessageListenerRegistry dispatch with two listeners that both claim codes 28 and 89 and
 * record each code they are handed.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The connection's listeners for the web client's codes: order, handing on, one registration each. */
public class MessageListenerRegistryWebTest extends com.lanvedor.AppTestBase {
    /**
     * handles fixes what handleMessage returns: false passes the message on to the next listener,
     * and true makes dispatch report it handled.
     */
    static final class Listener implements MessageListener {
        final List<Integer> seen = new ArrayList<>();
        final boolean handles;

        Listener(boolean handles) {
            this.handles = handles;
        }

        @Override
        public boolean handleMessage(int what, Message message) {
            seen.add(what);
            return handles;
        }

        @Override
        public int[] getMessageTypes() {
            return new int[]{28, 89};
        }
    }

    @Test
    public void aDecliningListenerHandsOnAndAListenerRegisteredTwiceHearsOnce() {
        MessageListenerRegistry registry = new MessageListenerRegistry();
        Listener declining = new Listener(false);
        Listener taking = new Listener(true);
        registry.register(declining);
        // The second registration of the same listener must not make it hear a message twice.
        registry.register(declining);
        registry.register(taking);

        // The code rides in arg1 while what is 0; the declining listener sees it once and
        // declines, then the taking one handles it.
        assertTrue(registry.dispatch(Message.obtain(null, 0, 28, 0)));
        assertEquals(1, declining.seen.size());
        assertEquals(1, taking.seen.size());
        assertFalse("a code no one registered for", registry.dispatch(Message.obtain(null, 0, 30, 0)));
    }
}
