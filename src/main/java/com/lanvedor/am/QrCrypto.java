package com.lanvedor.am;

import com.lanvedor.util.Log;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The web session's signatures: an HMAC-SHA256 of the data under a key of the session secret. */
public final class QrCrypto {
    private QrCrypto() {
    }

    /** The signature of data under key, or null when the platform cannot make one. */
    public static byte[] sign(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            Log.e("qrcrypto/sign", e);
            return null;
        }
    }
}
