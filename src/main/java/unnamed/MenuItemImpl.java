package unnamed;

import android.view.MenuItem;

/** An item of a MenuBuilder. */
public abstract class MenuItemImpl implements MenuItem {
}
