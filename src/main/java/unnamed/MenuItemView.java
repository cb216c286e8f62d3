/*
 * ListView subclass that adds nothing beyond its constructor; HoverMenuItemView extends it.
 */
package unnamed;

import android.content.Context;
import android.widget.ListView;

/** The list of a menu's item views. */
public class MenuItemView extends ListView {
    public MenuItemView(Context context) {
        super(context);
    }
}
