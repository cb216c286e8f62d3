/*
 * Callbacks for a click on, or a change of, an item in a MenuBuilder menu.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuHoverListener {
    void onItemClicked(MenuBuilder menu, MenuItem item);

    void onItemChanged(MenuBuilder menu, MenuItemImpl item);
}
