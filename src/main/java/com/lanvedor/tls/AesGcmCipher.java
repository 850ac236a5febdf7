/*
 * Encrypts and decrypts TLS record payloads with AES-128 in GCM mode, using one stored key and a
 * 12-byte IV. init must run first: it checks the lengths and builds the GCM engine. After that,
 * encrypt and decrypt each derive a per-record nonce from the IV and a sequence number, re-key the
 * engine, feed the associated data and run the payload through process. Holder keeps a single
 * shared instance, so the key and IV set by the latest init apply to every caller of it. GCM
 * failures surface as TlsAlertException, with a different alert code for decryption than for
 * encryption.
 */
package com.lanvedor.tls;

import javax.net.ssl.SSLException;

import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.engines.AESFastEngine;
import org.spongycastle.crypto.modes.GCMBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;
import org.spongycastle.util.Arrays;

import com.lanvedor.watls.alert.TlsAlertException;

public final class AesGcmCipher {
    private byte[] iv;
    private byte[] key;
    private GCMBlockCipher cipher;

    /**
     * Runs length bytes of data through the already initialised cipher and returns exactly the
     * bytes written. getOutputSize can exceed what doFinal produces, so the buffer is trimmed when
     * the counts differ. Encrypting 10 bytes yields 26, the payload plus a 16-byte tag. Decrypting
     * those 26 yields 10 once the tag checks out, and a bad tag makes doFinal throw
     * InvalidCipherTextException.
     */
    private byte[] process(byte[] data, int length) throws InvalidCipherTextException {
        byte[] output = new byte[this.cipher.getOutputSize(length)];
        int len = this.cipher.processBytes(data, 0, length, output, 0);
        len += this.cipher.doFinal(output, len);
        if (len == output.length) {
            return output;
        }
        byte[] result = new byte[len];
        System.arraycopy(output, 0, result, 0, result.length);
        return result;
    }

    // Nonce is the IV XORed with the big-endian sequence number, left-padded with zeros
    private static byte[] computeNonce(byte[] iv, long seq) {
        byte[] buffer = new byte[8];
        
        buffer[0] = (byte)(seq >> 56);
        buffer[1] = (byte)(seq >> 48);
        buffer[2] = (byte)(seq >> 40);
        buffer[3] = (byte)(seq >> 32);
        buffer[4] = (byte)(seq >> 24);
        buffer[5] = (byte)(seq >> 16);
        buffer[6] = (byte)(seq >> 8);
        buffer[7] = (byte)seq;

        // With the 12-byte IV that init enforces, this prepends 4 zero bytes, so the 8 sequence
        // bytes line up with the IV's last 8. For seq = 1, only the lowest bit of the final IV
        // byte is flipped.
        byte[] extended = Arrays.concatenate(new byte[iv.length - buffer.length], buffer);

        byte[] result = new byte[iv.length];
        int pos = 0;
        for (byte b : iv) {
            result[pos] = (byte)(b ^ extended[pos]);
            ++pos;
        }
        return result;
    }

    public static final class Holder {
        private static AesGcmCipher instance;

        public static synchronized AesGcmCipher getInstance() {
            if (instance == null) {
                instance = new AesGcmCipher();
            }
            return instance;
        }
    }

    public final void init(byte[] key, byte[] iv) throws TlsAlertException {
        // Only 16-byte keys pass, so the engine always runs AES-128, and only 12-byte IVs pass,
        // which computeNonce relies on.
        if (key == null || key.length != 16) {
            throw new TlsAlertException((byte)80, new SSLException("Invalid key length."));
        }
        if (iv == null || iv.length != 12) {
            throw new TlsAlertException((byte)80, new SSLException("Invalid iv length."));
        }

        // A fresh engine is built on each init; the key and IV are kept so each record call can
        // re-initialise it with its own nonce.
        this.cipher = new GCMBlockCipher(new AESFastEngine());
        this.key = key;
        this.iv = iv;
    }

    public final byte[] encrypt(long seq, byte[] adata, byte[] data, int length) throws TlsAlertException {
        byte[] nonce = AesGcmCipher.computeNonce(iv, seq);

        // Re-initialising per record resets the GCM state, so nothing from a previous record
        // carries over. The whole adata array is authenticated and must match byte for byte when
        // decrypting.
        this.cipher.init(true, new ParametersWithIV(new KeyParameter(this.key), nonce));
        this.cipher.processAADBytes(adata, 0, adata.length);
        try {
            return this.process(data, length);
        } catch (InvalidCipherTextException e){
            throw new TlsAlertException((byte)80, new SSLException(e));
        }
    }

    public final byte[] decrypt(long seq, byte[] adata, byte[] data, int length) throws TlsAlertException {
        byte[] nonce = AesGcmCipher.computeNonce(iv, seq);

        this.cipher.init(false, new ParametersWithIV(new KeyParameter(this.key), nonce));
        // The whole adata array is authenticated here, as in encrypt.
        this.cipher.processAADBytes(adata, 0, adata.length);
        try {
            return this.process(data, length);
        } catch (InvalidCipherTextException e) {
            // A tag mismatch, whether from altered data, different adata or a different seq, is
            // reported with its own alert code, distinct from the one used for encryption errors.
            throw new TlsAlertException((byte) 51, new SSLException(e));
        }
    }
}
