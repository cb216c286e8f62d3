/*
 * Static helper that writes a visibility constant straight onto a view.
 */
package unnamed;

import android.view.View;

public final class ViewStateApplier {
    /** Gives view the visibility state. */
    public static void apply(View view, int state) {
        view.setVisibility(state);
    }
}
