package com.lanvedor.mediastream;

import com.lanvedor.core.SystemServices;
import com.lanvedor.data.DataDatabase;

import java.io.File;

/**
 * Checks a streamed download's decrypted file: it is verified once its first block is decrypted
 * into the file. A video stream (type 1) is strict; other streams are lenient and may be played
 * from readyThreshold bytes on.
 */
public final class StreamChecker {
    public final long readyThreshold = 262144;
    private final File decryptedFile;
    private final int streamType;
    private boolean verified;

    public StreamChecker(SystemServices services, DataDatabase database, File decryptedFile, int streamType) {
        this.decryptedFile = decryptedFile;
        this.streamType = streamType;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isLenient() {
        return streamType != 1;
    }

    /** False when the check failed; true while it passed or can't tell yet (the first block is missing). */
    public boolean verify(int[] blockState) {
        if (blockState.length > 0 && blockState[0] != DownloadRestoreState.MISSING) {
            verified = decryptedFile.length() > 0;
            return verified;
        }
        return true;
    }
}
