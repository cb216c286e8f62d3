package com.dorvetec.app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.materialswitch.MaterialSwitch;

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
        setLayoutResource(R.layout.preference_material_switch);
        setPersistent(false);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        MaterialSwitch switchView = (MaterialSwitch) holder.findViewById(R.id.material_switch);
        if (switchView == null) {
            return;
        }
        // Detach the listener while syncing the checked state, then re-attach.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(new SwitchChangeListener(this));
    }

    @Override
    public final void onClick() {
        // Tapping the row anywhere toggles the switch.
        if (isEnabled()) {
            boolean next = !this.checked;
            // checked flips only when callChangeListener(next) returns true.
            if (callChangeListener(next)) {
                this.checked = next;
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    @Override
    public final boolean shouldDisableDependents() {
        // While unchecked this always returns true; when checked it defers to super.
        return !checked || super.shouldDisableDependents();
    }
}
