/*
 * MenuItemView subclass that records whether it draws as focused and which MenuHoverListener hears
 * about its items.
 */
package unnamed;

import android.content.Context;

/** Item list that tells hoverListener of its items; hijackFocus: drawn as focused. */
public final class HoverMenuItemView extends MenuItemView {
    public final boolean hijackFocus;
    /**
     * Null until setHoverListener is called.
     */
    public MenuHoverListener hoverListener;

    public HoverMenuItemView(Context context, boolean hijackFocus) {
        super(context);
        this.hijackFocus = hijackFocus;
    }

    public final void setHoverListener(MenuHoverListener listener) {
        this.hoverListener = listener;
    }
}
