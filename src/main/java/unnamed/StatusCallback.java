/*
 * Runnable that refreshes the activity it holds; the kind byte is ignored.
 */
package unnamed;

import com.dorvetec.app.MainActivity;

/** StatusSync's callback while the activity lives: refreshes the shown tab on the main thread. */
public final class StatusCallback implements Runnable {
    public final MainActivity activity;

    public StatusCallback(MainActivity activity, byte kind) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // runOnUiThread runs the refresh at once when already on the main thread and posts it
        // otherwise.
        activity.runOnUiThread(activity::refreshCurrentFragment);
    }
}
