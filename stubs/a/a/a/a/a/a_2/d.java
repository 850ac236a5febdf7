package a.a.a.a.a.a_2;

/**
 * Stands in for an outside library's obfuscated object helper that the status-ad classes use:
 * a(x, y) is null-safe equality.
 */
public final class d {
    private d() {
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
