/*
 * Callback told when a MenuBuilder's menu mode changes.
 */
package unnamed;

public interface MenuCallback {
    void onMenuModeChange(MenuBuilder menu);
}
