/*
 * Runnable that passes its run on to StatusSync's current callback; the kind byte is ignored.
 */
package unnamed;

/**
 * Kind 25, the only one used, runs as StatusSync starts: one update through the current callback,
 * so that a report stored before the listener was registered is shown.
 */
public final class SelectorRunnable implements Runnable {

    public SelectorRunnable(byte kind) {
    }

    @Override
    public final void run() {
        // callback is read at run time, so whichever callback was set last receives the update.
        StatusSync.callback.run();
    }
}
