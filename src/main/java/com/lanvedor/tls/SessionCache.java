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

/**
 * Stores one serialized object per key under the app cache directory. When no cache directory
 * exists, every operation does nothing.
 */
public final class SessionCache {
    public static final SessionCache INSTANCE;
    private String cacheDirectory;
    
    static {
        String directory;
        // INSTANCE exists before its directory is set. The directory is resolved once at class
        // load, so a missing context then disables caching for the whole process.
        INSTANCE = new SessionCache();

        AppContextHolder self = AppContextHolder.INSTANCE;

        if (self.context == null || self.context.getCacheDir() == null) {
            directory = null;
        } else {
            directory = self.context.getCacheDir().getAbsolutePath() + "/watls-sessions";
            File file = new File(directory);
            if (!file.exists()) {
                // A failed mkdir is not checked; later writes fail and are logged.
                file.mkdir();
            }
            Log.i("WATLS: using persistent cache directory " + directory);
        }
        SessionCache.INSTANCE.cacheDirectory = directory;
    }

    private String sessionPath(byte[] bytes) {
        // Flag 10 is URL_SAFE | NO_WRAP. The key becomes one line with no '/', so it stays a
        // single file name.
        return this.cacheDirectory + "/" + Base64.encodeToString(bytes, 10);
    }

    public final synchronized Object get(byte[] bytes) {
        Object obj = null;
        // A return of null covers no directory, a missing or unreadable file, and content that is
        // not a SessionTicket.
        if (this.cacheDirectory == null) {
            return null;
        }
        String sessionPath = sessionPath(bytes);
        try (FileInputStream fileInputStream = new FileInputStream(sessionPath);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            obj = objectInputStream.readObject();

            if (!(obj instanceof SessionTicket)) {
                obj = null;
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.i("Error during get session " + sessionPath + " : " + e);
        }
        
        return obj;

    }

    public final synchronized void put(byte[] bytes, Object obj) {
        if (this.cacheDirectory == null) {
            return;
        }
        String sessionPath = sessionPath(bytes);
        // Overwrites any existing entry. Any object is written, but get only returns
        // SessionTickets.
        try (FileOutputStream fileOutputStream = new FileOutputStream(sessionPath);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            objectOutputStream.writeObject(obj);
        } catch (IOException e) {
            Log.i("Error during put session " + sessionPath + " : " + e);
        }
    }

    /**
     * Deletes tickets with no valid key, including an empty set, along with non-ticket and
     * unreadable files.
     */
    public final synchronized void prune() {

        String cacheDirectory = this.cacheDirectory;

        if (cacheDirectory == null) {
            return;
        }

        File[] files = new File(cacheDirectory).listFiles();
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

    public final synchronized void remove(byte[] bytes) {
        if (this.cacheDirectory == null) {
            return;
        }
        String sessionPath = sessionPath(bytes);
        // A missing file also counts as a failed delete and is logged.
        if (!new File(sessionPath).delete()) {
            Log.i("Error during remove session " + sessionPath);
        }
    }
}
