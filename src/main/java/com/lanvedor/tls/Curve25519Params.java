/*
 * Holds the Curve25519 implementation used for key exchange, plus two static constants: a group
 * type code of 29 and a key length of 32 bytes.
 */
package com.lanvedor.tls;

import org.whispersystems.curve25519.Curve25519;

public final class Curve25519Params {
    public static short typeCode;
    public static int keyLength;

    public org.whispersystems.curve25519.SecureRandomProvider randomProvider;
    public Curve25519 provider;

    public static final class Holder {
        public static Holder instance;
    }

    static {
        typeCode = 29;
        keyLength = 32;
    }
    
    public Curve25519Params() {
        this.provider = Curve25519.getInstance("best");
    }
}
