/*
 * Persists TLS session tickets as Java-serialized files, one file per key, in a watls-sessions
 * folder under the app cache directory. The folder is resolved once in the static initialiser. If
 * no app context or cache directory is available, cacheDirectory stays null and every method does
 * nothing, with get returning null. get, put, remove and prune all synchronize on the single
 * INSTANCE, so they never interleave. prune scans the folder and drops files that no longer hold a
 * usable ticket.
 */
package com.lanvedor.tls;

import android.util.Base64;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.util.Log;
import com.lanvedor.watls.core.PreSharedKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SessionCache {
    public static final SessionCache INSTANCE;
    private String cacheDirectory;
    
    static {
        String directory;
        INSTANCE = new SessionCache();

        AppContextHolder contextHolder = AppContextHolder.INSTANCE;

        // Both checks are needed because getCacheDir can itself return null. This runs once at
        // class load and cacheDirectory is set nowhere else, so a context that appears later is
        // not picked up.
        if (contextHolder.context == null || contextHolder.context.getCacheDir() == null) {
            directory = null;
        } else {
            directory = contextHolder.context.getCacheDir().getAbsolutePath() + "/watls-sessions";
            File file = new File(directory);
            if (!file.exists()) {
                file.mkdir();
            }
            Log.i("WATLS: using persistent cache directory " + directory);
        }
        SessionCache.INSTANCE.cacheDirectory = directory;
    }

    private String sessionPath(byte[] key) {
        // The key becomes one line with no '/', so it stays a single file name.
        return this.cacheDirectory + "/" + Base64.encodeToString(key, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Returns the deserialized SessionTicket stored for key. It returns null when the file is
     * missing or unreadable, when its class is unknown, or when it holds some other type; errors
     * are logged, not thrown.
     */
    public final synchronized Object get(byte[] key) {
        Object session = null;
        if (this.cacheDirectory == null) {
            return null;
        }
        String sessionPath = sessionPath(key);
        try (FileInputStream fileInputStream = new FileInputStream(sessionPath);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            session = objectInputStream.readObject();

            // Only SessionTicket objects are handed out, so any other file in the folder never
            // reaches callers as a session.
            if (!(session instanceof SessionTicket)) {
                session = null;
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.i("Error during get session " + sessionPath + " : " + e);
        }
        
        return session;

    }

    /**
     * Overwrites any file already stored for the same key. value goes through Java serialization,
     * so a value that is not Serializable makes the write fail, and that failure is only logged.
     */
    public final synchronized void put(byte[] key, Object value) {
        if (this.cacheDirectory == null) {
            return;
        }
        String sessionPath = sessionPath(key);
        try (FileOutputStream fileOutputStream = new FileOutputStream(sessionPath);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            objectOutputStream.writeObject(value);
        } catch (IOException e) {
            Log.i("Error during put session " + sessionPath + " : " + e);
        }
    }

    /**
     * Deletes every file whose ticket has no valid pre-shared key left, including tickets with an
     * empty set. It also deletes files that hold another type or cannot be deserialized.
     */
    public final synchronized void prune() {

        if (this.cacheDirectory == null) {
            return;
        }

        // listFiles returns null when the folder is absent or unreadable, which ends prune without
        // error.
        File[] files = new File(this.cacheDirectory).listFiles();
        if (files == null) {
            return;
        }

        for (File f : files) {
            String sessionPath = f.getAbsolutePath();
            try (FileInputStream fileInputStream = new FileInputStream(sessionPath);
                 ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
                Object sessionObject = objectInputStream.readObject();
                if (sessionObject instanceof SessionTicket) {
                    SessionTicket session = (SessionTicket)sessionObject;
                    boolean valid = false;
                    // One valid key is enough to keep the whole ticket.
                    for (PreSharedKey psk : session.psks) {
                        if (psk.isValid()) {
                            valid = true;
                            break;
                        }
                    }
                    if (!valid) {
                        new File(sessionPath).delete();
                    }
                } else {
                    new File(sessionPath).delete();
                }
            } catch (FileNotFoundException e) {
                // Nothing to delete
            } catch (IOException | ClassNotFoundException e) {
                new File(sessionPath).delete();
            }
        }
    }

    public final synchronized void remove(byte[] key) {
        if (this.cacheDirectory == null) {
            return;
        }
        String sessionPath = sessionPath(key);
        // delete also returns false for a file that does not exist, so removing an unknown key
        // only logs.
        if (!new File(sessionPath).delete()) {
            Log.i("Error during remove session " + sessionPath);
        }
    }
}
