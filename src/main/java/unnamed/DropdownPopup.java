/*
 * List popup that applies the caller's text direction and alignment to its list each time it is
 * shown.
 */
package unnamed;

import android.content.Context;
import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;

public final class DropdownPopup extends ListPopupWindow {
    public DropdownPopup(Context context) {
        super(context);
    }

    /** Shows the list with the given text direction and alignment. */
    public final void show(int textDirection, int textAlignment) {
        // ListPopupWindow creates its list view only when shown, so show must run before the
        // direction and alignment are set.
        show();
        ListView list = getListView();
        list.setTextDirection(textDirection);
        list.setTextAlignment(textAlignment);
    }
}
