package com.lanvedor.crypto;

import com.lanvedor.util.MediaFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random-access file that gives the hash of its whole content once its blocks are all in place,
 * whatever order they were read or written in.
 */
public final class HashingRandomAccessFile extends RandomAccessFile {
    private final File file;

    public HashingRandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
        this.file = file;
    }

    /** The base64 SHA-256 of the file's bytes. */
    public String getHash() throws IOException {
        return MediaFileUtils.computeFileHash(file);
    }
}
