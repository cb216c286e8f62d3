/*
 * Static helper that passes a layout-suppression flag to ViewGroup.suppressLayout.
 */
package unnamed;

import android.view.ViewGroup;

public final class GroupLayoutHelper {
    public static void suppressLayout(ViewGroup group, boolean suppress) {
        group.suppressLayout(suppress);
    }
}
