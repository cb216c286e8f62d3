/*
 * Whitelist of status keys, built once at class load. It holds two meta keys plus four prefixed
 * keys per HookScope, such as "hit.AD-01", which makes 62 keys for the 15 scopes.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The keys StatusReporter sends and StatusProvider accepts, and the session number's parser.
 */
public final class ReportSchema {
    public static final Set<String> allowedKeys = new HashSet<>();

    static {
        allowedKeys.add("meta.session");
        allowedKeys.add("meta.updated_at");
        for (HookScope scope : HookScope.values()) {
            for (String prefix : new String[] {"reg.", "hit.", "skip.", "crit."}) {
                allowedKeys.add(prefix + scope.id);
            }
        }
    }

    /** The session's number; 0 or less when the string is missing, not a number or not positive. */
    public static long parseSession(String session) {
        try {
            // A null string also ends here, since Long.parseLong throws NumberFormatException for
            // it.
            return Long.parseLong(session);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
