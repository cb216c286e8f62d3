/*
 * Starts each task on a new thread of its own, with no pool or join.
 */
package unnamed;

/** Runs work off the main thread. */
public final class TaskRunner {
    public static void execute(Runnable task) {
        new Thread(task).start();
    }
}
