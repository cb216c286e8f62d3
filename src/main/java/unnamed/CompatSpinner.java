/*
 * Spinner subclass that exposes the DropdownPopup held in its popup field; that field is null
 * until assigned.
 */
package unnamed;

import android.content.Context;
import android.widget.Spinner;

/** A spinner that shows its own dropdown popup. */
public final class CompatSpinner extends Spinner {
    public DropdownPopup popup;

    public CompatSpinner(Context context) {
        super(context);
    }

    public final DropdownPopup getInternalPopup() {
        return this.popup;
    }
}
