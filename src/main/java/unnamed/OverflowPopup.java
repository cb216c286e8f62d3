/*
 * List popup for the overflow menu that anchors itself at anchorView before showing.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

/** The overflow menu's popup list, shown at anchorView. */
public final class OverflowPopup extends ListPopupWindow {
    public View anchorView;

    public OverflowPopup(Context context) {
        super(context);
    }

    /** Opens at anchorView; offsets and title are not used. */
    public final void showPopup(int x, int y, boolean useOffsets, boolean showTitle) {
        // The anchor is set on every call, so a changed anchorView takes effect on the next open.
        setAnchorView(this.anchorView);
        show();
    }
}
