package com.lanvedor.crypto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

/**
 * Decrypts an encrypted media file (see {@link CipherParams}) a block at a time, in any order: a
 * block's cipher text follows the 16 encrypted bytes before it, which are its iv (the file's iv for
 * the first block). The block that holds the end of the cipher text also takes off its padding;
 * the MAC after it is not decrypted.
 */
public final class StreamDecrypter {
    private final CipherParams params;
    private final long textLength;

    public StreamDecrypter(byte[] mediaKey, CipherParams params, long totalSize) throws NoSuchAlgorithmException {
        this.params = params;
        this.textLength = totalSize - CipherParams.MAC_LENGTH;
    }

    /** Reads the block at position (with the 16 bytes before it, past the first) and writes its plain text. */
    public void decryptBlock(long position, long length, InputStream in, OutputStream out) throws IOException, DecryptException {
        DataInputStream data = new DataInputStream(in);
        byte[] iv = params.iv;
        if (position > 0) {
            iv = new byte[16];
            data.readFully(iv);
        }
        long text = Math.max(0, Math.min(position + length, textLength) - position);
        if (text == 0) {
            return;
        }
        byte[] block = new byte[(int) text];
        data.readFully(block);
        boolean last = position + text == textLength;
        try {
            Cipher cipher = params.cipher(Cipher.DECRYPT_MODE, last ? "PKCS5Padding" : "NoPadding", iv);
            out.write(cipher.doFinal(block));
        } catch (GeneralSecurityException e) {
            throw new DecryptException(e);
        }
    }

    /** The cipher text does not decrypt (a wrong length or padding). */
    public static final class DecryptException extends Exception {
        DecryptException(Throwable cause) {
            super(cause);
        }
    }
}
