/*
 * Registers one static listener on the status_report preferences. Every change is passed to
 * whatever Runnable callback holds at that moment.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicReference;

/** Passes each change of what StatusProvider stores to the current callback. */
public final class StatusSync {
    /**
     * The listener reads this on every change, so it must be set before the first change arrives.
     */
    public static volatile Runnable callback;
    public static boolean started;
    public static final AtomicReference<Context> contextRef = new AtomicReference<>();

    // Held here because SharedPreferences keeps its listeners weakly.
    private static final SharedPreferences.OnSharedPreferenceChangeListener LISTENER =
            (prefs, key) -> callback.run();

    public static void start(Context context) {
        contextRef.set(context);
        context.getSharedPreferences("status_report", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(LISTENER);
    }
}
