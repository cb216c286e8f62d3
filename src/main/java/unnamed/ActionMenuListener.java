/*
 * Callback told when an item of a MenuBuilder menu is selected.
 */
package unnamed;

import android.view.MenuItem;

public interface ActionMenuListener {
    /** True when the selection is consumed. */
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);
}
