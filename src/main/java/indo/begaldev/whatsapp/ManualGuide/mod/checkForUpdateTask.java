/*
 * The constructor binds the task to the settings screen and reads the server address.
 * doInBackground then fetches the version text off the main thread, and onPostExecute compares it
 * on the main thread and shows the outcome as a toast. attach and detach let the screen be swapped
 * or dropped while the request runs. When it finishes, the task clears BegalSettings' static
 * reference to it.
 */
package indo.begaldev.whatsapp.ManualGuide.mod;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server, at the host and port of the settings "update_host" and "update_port",
 * for the latest version ("GET /version" answers e.g. "2.16.260") and tells the settings screen
 * it is attached to whether it is newer than this build.
 */
public class checkForUpdateTask extends AsyncTask<Void, Void, String> {
    /**
     * Null while detached; onPostExecute then shows nothing.
     */
    private Activity activity;
    private final String host;
    private final int port;

    public checkForUpdateTask(BegalSettings settings) {
        attach(settings);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        host = prefs.getString("update_host", "127.0.0.1");
        // A port setting that is not a number throws NumberFormatException here, before the task
        // can run.
        port = Integer.parseInt(prefs.getString("update_port", "8080"));
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        activity = null;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http", host, port, "/version").openConnection();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line = reader.readLine();
                // Only the first line is read; an empty body gives null, which is reported as
                // unreachable.
                return line == null ? null : line.trim();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Any I/O failure becomes null, and onPostExecute turns that into "Can't reach the
            // update server."
            return null;
        }
    }

    @Override
    protected void onPostExecute(String latest) {
        // Cleared before the detached check, so a finished task is released even when no screen is
        // left to tell.
        BegalSettings.sCheckForUpdateTask = null;
        if (activity == null) {
            return;
        }
        String message;
        try {
            if (latest == null) {
                message = "Can't reach the update server.";
            } else if (isNewer(latest.split("\\."), new int[]{BegalSettings.buildNo1, BegalSettings.buildNo2, BegalSettings.buildNo3})) {
                message = "Version " + latest + " is available.";
            } else {
                message = "You have the latest version.";
            }
        } catch (NumberFormatException e) {
            // Reached when a dotted part of the reply is not a number, such as "2.x".
            message = "The update server sent an unreadable version.";
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    static boolean isNewer(String[] latest, int[] current) {
        for (int i = 0; i < current.length && i < latest.length; i++) {
            int part = Integer.parseInt(latest[i]);
            if (part != current[i]) {
                return part > current[i];
            }
        }
        return latest.length > current.length;
    }
}
