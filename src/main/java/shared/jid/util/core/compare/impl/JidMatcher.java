package shared.jid.util.core.compare.impl;

import com.lanvedor.jid.Jid;

/** Tells whether two jids name the same chat. */
public final class JidMatcher {
    private JidMatcher() {
    }

    public static boolean matches(Jid a, Jid b) {
        return a == null ? b == null : a.equals(b);
    }
}
