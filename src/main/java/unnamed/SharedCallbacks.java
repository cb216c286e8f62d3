/*
 * Window-insets listener that sets the view's top padding to the system bars' top inset; the kind
 * byte is ignored.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Kind 13, the only one used: pads the view by the system bars' top inset. */
public final class SharedCallbacks implements OnApplyWindowInsetsListener {

    public SharedCallbacks(byte kind) {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Top padding is replaced, not added to, so repeated inset passes do not stack; the other
        // sides keep their padding.
        v.setPadding(v.getPaddingLeft(), bars.top, v.getPaddingRight(), v.getPaddingBottom());
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
