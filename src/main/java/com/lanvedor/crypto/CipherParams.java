/*
 * Encrypts a media file into a target file and checks the tag of an encrypted one. encrypt streams
 * the plain text through AES into a sink that feeds each cipher byte to the HMAC, to a SHA-256 of
 * the whole output and to the file, then appends the truncated MAC. verify recomputes that MAC
 * over all bytes but the last ten and compares the two. The package-level cipher method also
 * serves block decryption with another padding and iv.
 */
package com.lanvedor.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keys of an encrypted media file: AES-256-CBC under the cipher key and the iv, followed by
 * the first {@link #MAC_LENGTH} bytes of an HMAC-SHA256 under the hmac key over the iv and the
 * cipher text.
 */
public final class CipherParams {
    public static final int MAC_LENGTH = 10;

    public final byte[] cipherKey;
    public final byte[] hmacKey;
    public final byte[] iv;

    public CipherParams(byte[] cipherKey, byte[] hmacKey, byte[] iv) {
        this.cipherKey = cipherKey;
        this.hmacKey = hmacKey;
        this.iv = iv;
    }

    /**
     * The iv is a parameter rather than the field, so a caller can start decrypting mid-file using
     * the preceding cipher block.
     */
    Cipher cipher(int mode, String padding, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/" + padding);
        cipher.init(mode, new SecretKeySpec(cipherKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Each MAC starts with the iv, so both encrypt and verify authenticate the iv before the
     * cipher text.
     */
    private Mac mac() throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
        mac.update(iv);
        return mac;
    }

    /** Encrypts source into target (cipher text, then the MAC); answers the base64 SHA-256 of target. */
    public String encrypt(File source, File target) throws IOException {
        try {
            final Mac mac = mac();
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream in = new FileInputStream(source); FileOutputStream file = new FileOutputStream(target)) {
                // FilterOutputStream may hand bytes over one at a time, so the single-byte write
                // is routed into the array write to reach all three sinks.
                OutputStream macOut = new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        write(new byte[]{(byte) b}, 0, 1);
                    }

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        mac.update(b, off, len);
                        digest.update(b, off, len);
                        file.write(b, off, len);
                    }
                };
                // The empty close keeps the file open when the cipher stream closes. That close
                // still writes the last padded block, and the tag is appended after it.
                try (CipherOutputStream out = new CipherOutputStream(new java.io.FilterOutputStream(macOut) {
                    @Override
                    public void close() {
                    }
                }, cipher(Cipher.ENCRYPT_MODE, "PKCS5Padding", iv))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                // Only the first ten MAC bytes are kept, and hashing them too makes the digest
                // cover the whole target file. For example, a 20-byte source pads to 32 cipher
                // bytes, giving a 42-byte file.
                byte[] tag = java.util.Arrays.copyOf(mac.doFinal(), MAC_LENGTH);
                digest.update(tag);
                file.write(tag);
            }
            return android.util.Base64.encodeToString(digest.digest(), android.util.Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Whether the encrypted file's MAC is the one its cipher text and these keys give. */
    public boolean verify(File encrypted) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(encrypted, "r")) {
            long textLength = file.length() - MAC_LENGTH;
            // A file of ten bytes or fewer holds no cipher text and is rejected.
            if (textLength <= 0) {
                return false;
            }
            Mac mac = mac();
            byte[] buffer = new byte[8192];
            for (long left = textLength; left > 0; ) {
                int n = file.read(buffer, 0, (int) Math.min(buffer.length, left));
                mac.update(buffer, 0, n);
                left -= n;
            }
            byte[] tag = new byte[MAC_LENGTH];
            file.readFully(tag);
            return MessageDigest.isEqual(tag, java.util.Arrays.copyOf(mac.doFinal(), MAC_LENGTH));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
