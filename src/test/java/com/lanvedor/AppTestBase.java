package com.lanvedor;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static state between tests while it builds a new Application for each, as if
 * the process started again. This puts back App's once-per-process flag after each test, so that
 * each test's Application runs the whole start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @After
    public void endProcess() throws Exception {
        Field started = App.class.getDeclaredField("appStarted");
        started.setAccessible(true);
        started.setBoolean(null, false);
        // Chat screens left open by a test are not in front in the next one.
        Conversation.visibleChats.jids.clear();
    }
}
