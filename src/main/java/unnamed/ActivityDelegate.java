/*
 * Single-method contract for handling a back invocation for an activity.
 */
package unnamed;

public interface ActivityDelegate {
    void handleBackInvoked();
}
