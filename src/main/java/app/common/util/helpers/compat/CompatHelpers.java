package app.common.util.helpers.compat;

/**
 * Helpers that later platform versions have built in.
 */
public final class CompatHelpers {
    private CompatHelpers() {
    }

    public static final class Equality {
        private Equality() {
        }

        public static boolean equal(Object a, Object b) {
            return a == b || (a != null && a.equals(b));
        }
    }
}
