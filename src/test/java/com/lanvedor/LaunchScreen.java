package com.lanvedor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. It starts the app under Robolectric at the launcher, or
 * at the activity named by -Dactivity= with the string extras -Dextras=key=value,key=value,
 * follows the activities each one opens, prints the last screen's view tree and writes it to
 * target/screen.png (or -Dpng=). -Dprefs=name=value,name=value is written into the default shared
 * preferences before the app starts (the server ports as numbers, true and false as booleans, the
 * rest as text); when they name a chat server, the screen opens once the start has logged in and
 * taken in what the server kept for this user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LaunchScreen.PrefsShell.class)
public class LaunchScreen {
    /** The settings the app reads as numbers. */
    private static final java.util.List<String> NUMBERS = java.util.Arrays.asList(com.lanvedor.messaging.MessageTransport.PORT_SETTING,
            com.lanvedor.media.MediaTransferManager.PORT_SETTING, com.lanvedor.gif_search.standard.StandardGifSearchProvider.PORT_SETTING);

    /** The app's Application, which first writes -Dprefs into the default shared preferences. */
    public static final class PrefsShell extends AppShell {
        @Override
        public void onCreate() {
            android.content.SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit();
            for (String pair : System.getProperty("prefs", "").split(",")) {
                int eq = pair.indexOf('=');
                String name = eq > 0 ? pair.substring(0, eq) : null;
                String value = eq > 0 ? pair.substring(eq + 1) : null;
                if (name == null) {
                    continue;
                } else if (NUMBERS.contains(name)) {
                    editor.putInt(name, Integer.parseInt(value));
                } else if ("true".equals(value) || "false".equals(value)) {
                    editor.putBoolean(name, Boolean.parseBoolean(value));
                } else {
                    editor.putString(name, value);
                }
            }
            editor.commit();
            super.onCreate();
        }
    }

    @Test
    public void launch() throws Exception {
        awaitConnection();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), System.getProperty("activity", Main.class.getName()));
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Activity activity = start(intent);
        Intent next;
        while (activity.isFinishing() && (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        // the rows that load in the background (the chat list's last messages) reach the screen
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png);
    }

    /**
     * With a chat server in the settings: waits for the start's login, then for the answer to a
     * ping, which the server sends after what it kept for this user, and for all of it to be stored.
     */
    private static void awaitConnection() throws Exception {
        if (!com.lanvedor.core.AppPreferences.getInstance().sharedPreferences.contains(com.lanvedor.messaging.MessageTransport.HOST_SETTING)) {
            return;
        }
        com.lanvedor.messaging.MessageTransport transport = com.lanvedor.messaging.MessageTransport.getInstance();
        long deadline = System.currentTimeMillis() + 30000;
        while (!transport.loggedIn && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        long sent = System.nanoTime();
        transport.sendPing();
        while (transport.lastPingNs < sent && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        System.out.println(transport.loggedIn ? "Logged in as " + transport.me : "Not logged in to the chat server");
        for (android.os.Handler handler : new android.os.Handler[]{transport.handler, com.lanvedor.data.DataConfig.instance.handler}) {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            handler.post(done::countDown);
            done.await(30, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view, String indent) {
        String id = view.getId() > 0 ? " #" + idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The id's resource name; a plain number (a menu item's id on its action view) stays a number. */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return Integer.toString(view.getId());
        }
    }
}
