/*
 * Checks that the app's crash handler is the default uncaught-exception handler and that an
 * exception passed to it starts the crash screen showing the exception. The test builds that
 * screen from the started intent, reads the shown text, and presses report. That must start a
 * chooser whose wrapped mail intent carries the same text and a preset recipient.
 */
package com.lanvedor.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.R;
import com.lanvedor.util.crash.CrashHandler;
import com.teltavel.errorlog.ProblemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Each step uses the intent the previous step started, so the order of the checks cannot be
 * changed.
 */
public class ModCrashScreenTest extends AppTestBase {
    @Test
    public void anUncaughtExceptionOpensTheCrashScreenWithItsLog() {
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Calls the handler directly with a new unstarted thread, so no real crash happens in the
        // test.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), new IllegalStateException("store closed"));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProblemActivity.class.getName(), started.getComponent().getClassName());
        ProblemActivity screen = Robolectric.buildActivity(ProblemActivity.class, started).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.mErrorView)).getText().toString();
        // The shown log starts with the exception's toString, class name and message.
        assertTrue(shown, shown.startsWith("java.lang.IllegalStateException: store closed"));

        screen.findViewById(R.id.mReport).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The report button starts a chooser; the mail intent is the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shown, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("crash.reports@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
