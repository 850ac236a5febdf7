/*
 * Tests the daily cleanup that the app sets up at startup. Firing the alarm queues a job for
 * AlarmService, and running the service's cleanup work deletes temp files and thumbnails past an
 * age cutoff, then trims the thumbnail folder by size, oldest first. file() makes inputs of a
 * chosen length and age, and runCleanup() runs the work at a point the test picks. ShadowStatFs
 * sets the free space that each size pass sees.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lanvedor.data.FileStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CleanupAlarmTest extends AppTestBase {
    /**
     * Milliseconds in 24 hours. MB is a decimal million bytes, so the sizes below add up as
     * written: 15 + 6 + 1.5 = 22.5 MB.
     */
    private static final long DAY = 86400000L;
    private static final long MB = 1000000L;

    /**
     * Creates the directory if needed, sizes the file to exactly length bytes and backdates its
     * modification time by ageMs. That time is the age the cleanup judges: 8 days old is past the
     * cutoff and 1 day old is not, as the asserts show.
     */
    private static File file(File dir, String name, long length, long ageMs) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        file.setLastModified(System.currentTimeMillis() - ageMs);
        return file;
    }

    private static void runCleanup() {
        // The action and the explicit class make onHandleWork take the cleanup path. Calling it
        // directly runs the work now, on the test thread, instead of through the job scheduler.
        Intent work = new Intent(AlarmService.ACTION_CLEANUP).setClass(RuntimeEnvironment.getApplication(), AlarmService.class);
        Robolectric.buildService(AlarmService.class, work).create().get().onHandleWork(work);
    }

    @Test
    public void theAlarmSetAtStartQueuesCleanupOfOldTempFilesAndThumbnails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm is set while the app starts, which may finish after the test begins, so this
        // polls for up to 5 s.
        long deadline = System.currentTimeMillis() + 5000;
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("the start set the cleanup alarm", alarm);
        // The alarm must repeat once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        FileStore store = FileStore.getInstance();
        File oldTemp = file(store.getTempDir(), "old", 10, 8 * DAY);
        File freshTemp = file(store.getTempDir(), "fresh", 10, DAY);
        File thumbs = store.mediaFolders.getFolder(".Thumbs");
        File oldThumb = file(thumbs, "old.jpg", 10, 8 * DAY);
        File freshThumb = file(thumbs, "fresh.jpg", 10, DAY);

        // Firing delivers the alarm's pending intent, and idling the main looper lets its receiver
        // run and enqueue the job.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // The pending job with id 3 must belong to AlarmService; this is what proves the alarm led
        // to scheduling.
        assertEquals(AlarmService.class.getName(), jobs.getPendingJob(3).getService().getClassName());

        // The shadow scheduler does not run the job, so the test runs its work itself.
        runCleanup();
        assertFalse(oldTemp.exists());
        assertTrue(freshTemp.exists());
        assertFalse(oldThumb.exists());
        assertTrue(freshThumb.exists());
        assertTrue(AppStartTest.logged("alarmservice/cleanup/finished"));
    }

    @Test
    public void freshThumbnailsArePrunedOldestFirstOnlyPastTheSizeLimits() throws Exception {
        File thumbs = FileStore.getInstance().mediaFolders.getFolder(".Thumbs");
        File oldest = file(thumbs, "1.jpg", 15 * MB, 3 * DAY);
        File middle = file(thumbs, "2.jpg", 6 * MB, 2 * DAY);
        File newest = file(thumbs, "3.jpg", 3 * MB / 2, DAY);
        // 22.5 MB is over the 20 MB limit: the oldest goes. With 100 MB free, 7.5 MB stays.
        File storage = Environment.getExternalStorageDirectory();
        // The second and third arguments are the free and available block counts. The later call
        // uses a tenth of them for the low-space case. With a 20 MB limit, 22.5 − 15 = 7.5 MB is
        // left, so the middle file survives.
        ShadowStatFs.registerStats(storage, 50000, 25000, 25000);
        runCleanup();
        assertFalse(oldest.exists());
        assertTrue(middle.exists());

        // With about 10 MB free, files go oldest first until the folder is down to 2 MB.
        ShadowStatFs.registerStats(storage, 50000, 2500, 2500);
        // The folder now holds 6 + 1.5 = 7.5 MB. Removing the 6 MB file leaves 1.5 MB, which is
        // within 2 MB, so the newest file stays.
        runCleanup();
        assertFalse(middle.exists());
        assertTrue(newest.exists());
    }
}
