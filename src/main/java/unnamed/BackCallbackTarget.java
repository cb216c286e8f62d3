/*
 * Single-method contract for a receiver of back handling.
 */
package unnamed;

public interface BackCallbackTarget {
    void handleBack();
}
