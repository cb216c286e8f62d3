/*
 * Menu holder whose only state is a MenuCallback reference, null until set.
 */
package unnamed;

/** A menu whose callback hears of its changes. */
public final class MenuBuilder {
    public MenuCallback callback;
}
