/*
 * Runnable that does nothing when run; its constructor argument is ignored.
 */
package unnamed;

/** StatusSync's callback once the activity is destroyed: drops updates. */
public final class InactiveCallback implements Runnable {

    public InactiveCallback(byte kind) {
    }

    @Override
    public final void run() {
    }
}
