/*
 * Immutable holder of one int set at construction.
 */
package unnamed;

public class IntBackedState {
    public final int value;

    public IntBackedState(int value) {
        this.value = value;
    }
}
