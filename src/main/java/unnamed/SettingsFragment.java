/*
 * Preference screen built in code, with one switch row per HookScope keyed by the scope id. After
 * the view is created, and on every later refresh, each row's checked state is recomputed from the
 * reg. entry that StatusProvider stored for its key.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvetec.app.MaterialSwitchPreference;
import com.dorvetec.app.StatusProvider;

/** One switch row per HookScope, on when the latest report registered the scope without error. */
public final class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = requireContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        for (HookScope scope : HookScope.values()) {
            MaterialSwitchPreference row = new MaterialSwitchPreference(context);
            // The key is the scope id, which refresh later joins to "reg." to find the row's
            // status.
            row.setKey(scope.id);
            row.setTitle(scope.id + " " + scope.name());
            screen.addPreference(row);
        }
        setPreferenceScreen(screen);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    /** Re-reads the report; does nothing while the fragment has no view. */
    public final void refresh() {
        // getListView is null until the view exists, which is why refresh returns early.
        RecyclerView list = getListView();
        if (list == null) {
            return;
        }
        PreferenceScreen screen = getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            // The cast holds because onCreatePreferences adds only MaterialSwitchPreference rows.
            MaterialSwitchPreference row = (MaterialSwitchPreference) screen.getPreference(i);
            String reg = StatusProvider.getReportString(list.getContext(), "reg.", row.getKey());
            // A missing reg entry, or the exact text compared here, leaves the switch off; any
            // other text turns it on.
            row.checked = reg != null && !"安装异常".equals(reg);
        }
        // checked is a plain field, so the adapter is told to rebind every row to show the new
        // states.
        list.getAdapter().notifyDataSetChanged();
    }
}
