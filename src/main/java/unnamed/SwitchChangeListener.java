/*
 * Switch listener that routes a user's flip through the preference's click handling, then resyncs
 * the switch.
 */
package unnamed;

import android.widget.CompoundButton;

import com.dorvetec.app.MaterialSwitchPreference;

/** A flip of the row's switch goes through the preference's onClick, like a tap on the row. */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MaterialSwitchPreference preference;

    public SwitchChangeListener(MaterialSwitchPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Setting the button back fires this listener again. By then isChecked equals checked, so
        // nothing more happens and there is no recursion.
        if (isChecked != preference.checked) {
            preference.onClick();
            // Undoes the flip when the change was refused.
            button.setChecked(preference.checked);
        }
    }
}
