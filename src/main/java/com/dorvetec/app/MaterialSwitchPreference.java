package com.dorvetec.app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.google.android.material.materialswitch.MaterialSwitch;

import unnamed.PreferenceHolder;
import unnamed.SwitchChangeListener;

/**
 * A {@link Preference} whose row shows a {@link MaterialSwitch}.
 */
public class MaterialSwitchPreference extends Preference {

    /**
     * The state mirrored onto the switch in the row. It is kept in this field only.
     */
    public boolean checked;

    public MaterialSwitchPreference(Context context) {
        this(context, null);
    }

    public MaterialSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        F = R.layout.preference_material_switch;
        s = false;
    }

    @Override
    public final void l(PreferenceHolder holder) {
        super.l(holder);
        MaterialSwitch switchView = (MaterialSwitch) holder.findView(R.id.material_switch);
        if (switchView == null) {
            return;
        }
        // Detach the listener while syncing the checked state, then re-attach.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(new SwitchChangeListener(this));
    }

    @Override
    public final void m() {
        // Tapping the row anywhere toggles the switch.
        if (g()) {
            boolean next = !this.checked;
            // checked flips only when a(next) returns true.
            if (a(next)) {
                this.checked = next;
                i(z());
                h();
            }
        }
    }

    @Override
    public final boolean z() {
        // While unchecked this always returns true; when checked it defers to super.
        boolean shouldDisable = !checked;
        return shouldDisable || super.z();
    }
}
