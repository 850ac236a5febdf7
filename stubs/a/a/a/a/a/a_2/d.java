package a.a.a.a.a.a_2;

/**
 * Stands in for the object helper of an outside, obfuscated support library (a.a.a.a.a.a.d) that
 * the ad models use to compare their fields: a(x, y) is equality that takes null.
 */
public final class d {
    private d() {
    }

    public static boolean a(Object x, Object y) {
        return x == null ? y == null : x.equals(y);
    }
}
