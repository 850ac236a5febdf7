package android.arch.a.a;

import com.lanvedor.keys.MediaKeySet;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's media key expansion (HKDF with SHA-256, no salt): a 32-byte media key and the info of
 * the media type give 112 bytes, the IV (16), the cipher key (32) and the MAC key (32).
 */
public final class c {
    private c() {
    }

    public static MediaKeySet a(byte[] mediaKey, byte[] info) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(new byte[32], "HmacSHA256"));
            byte[] prk = mac.doFinal(mediaKey);
            mac.init(new SecretKeySpec(prk, "HmacSHA256"));
            byte[] out = new byte[112];
            byte[] block = new byte[0];
            for (int i = 0, done = 0; done < out.length; i++) {
                mac.update(block);
                mac.update(info);
                mac.update((byte) (i + 1));
                block = mac.doFinal();
                int n = Math.min(block.length, out.length - done);
                System.arraycopy(block, 0, out, done, n);
                done += n;
            }
            return new MediaKeySet(Arrays.copyOfRange(out, 0, 16), Arrays.copyOfRange(out, 16, 48), Arrays.copyOfRange(out, 48, 80));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
