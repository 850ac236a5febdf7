/*
 * Derives a stable hash from an upload token by prefixing the token with 32 random bytes kept in
 * app preferences, hashing with SHA-256 and Base64-encoding the digest. The random bytes are
 * created once, persisted and read back in later processes, so the same token hashes to the same
 * value across restarts.
 */
package com.lanvedor.media;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.util.EncodingUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.spongycastle.util.Arrays;

public final class UploadTokenGenerator {
    private static UploadTokenGenerator instance;
    private final byte[] randomBytes;

    private UploadTokenGenerator(AppPreferences prefs) {
        byte[] bytes = null;
        String tokenBase64 = prefs.sharedPreferences.getString("upload_token_random_bytes", null);
        // Flag 3 is Base64.NO_PADDING | NO_WRAP, the same flags used when the bytes are stored
        // below.
        if (!TextUtils.isEmpty(tokenBase64)) {
            bytes = Base64.decode(tokenBase64, 3);
        }
        if (bytes == null) {
            bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            prefs.edit().putString("upload_token_random_bytes", Base64.encodeToString(bytes, 3)).apply();
        }
        this.randomBytes = bytes;
    }

    public static UploadTokenGenerator getInstance() {
        if (instance == null) {
            instance = new UploadTokenGenerator(AppPreferences.getInstance());
        }
        return instance;
    }

    public final String hashToken(String token) {
        byte[] tokenBytes = Base64.decode(token, 2);
        byte[] concat = Arrays.concatenate(randomBytes, tokenBytes);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(concat);
            return EncodingUtils.encode(Base64.encodeToString(md.digest(), 2));
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required MessageDigest algorithm on every Java platform, so this branch
            // is treated as impossible.
            throw new AssertionError(e);
        }
    }
}
