/*
 * Abstract ListPopupWindow that passes its style arguments to the superclass and leaves item-view
 * creation to subclasses.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.ListPopupWindow;

/** A menu popup whose subclasses create its item views. */
public abstract class MenuItemViewBase extends ListPopupWindow {
    public MenuItemViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * hijackFocus is passed through so that the created view can draw itself as focused.
     */
    public abstract MenuItemView createItemView(Context context, boolean hijackFocus);
}
