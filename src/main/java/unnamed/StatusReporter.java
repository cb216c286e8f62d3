/*
 * Collects status entries in an ordered map and pushes a full snapshot through a content-provider
 * call each time an entry changes. Entries are reg., hit., skip. and crit. keys per scope, plus
 * the meta keys. send is the single synchronized writer.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the module's status in this process and sends all of it to the app's StatusProvider on each change.
 */
public final class StatusReporter {
    /**
     * Null until set from outside; while it is null, changes are only kept in STATE.
     */
    public static volatile Context context;

    private static final Map<String, String> STATE = new LinkedHashMap<>();

    static {
        // The session is the class-load time in milliseconds, so each process start gets a new
        // session number.
        STATE.put("meta.session", String.valueOf(System.currentTimeMillis()));
    }

    public static void report(HookScope scope, String text) {
        send("reg." + scope.id, text);
    }

    public static synchronized void hit(HookScope scope) {
        String total = STATE.get("hit." + scope.id);
        // The total is kept as a string, so "4" becomes "5", and the first hit stores 1.
        send("hit." + scope.id, String.valueOf(total == null ? 1L : Long.parseLong(total) + 1L));
    }

    public static void skip(HookScope scope, String what) {
        send("skip." + scope.id, what);
    }

    public static void crit(HookScope scope, String what) {
        send("crit." + scope.id, what);
    }

    private static synchronized void send(String key, String value) {
        STATE.put(key, value);
        // Every change also stamps the update time, so updated_at is always in the snapshot.
        STATE.put("meta.updated_at", String.valueOf(System.currentTimeMillis()));
        Context ctx = context;
        // Without a context the change stays in STATE and goes out with the next send.
        if (ctx == null) {
            return;
        }
        Bundle extras = new Bundle();
        // Keys and values come from the same LinkedHashMap under the lock, so both arrays share
        // one order.
        extras.putStringArray("keys", STATE.keySet().toArray(new String[0]));
        extras.putStringArray("values", STATE.values().toArray(new String[0]));
        try {
            ctx.getContentResolver().call("com.dorvetec.app.status", "report", null, extras);
        } catch (Throwable ignored) {
            // No provider: the next call sends the whole state again.
        }
    }
}
