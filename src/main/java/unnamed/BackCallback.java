/*
 * Back-press handler that first returns to the settings tab. Only on settings does it let the
 * activity's default back behaviour run.
 */
package unnamed;

import com.dorvetec.app.MainActivity;
import com.dorvetec.app.R;

import androidx.activity.OnBackPressedCallback;

/** Back on diagnostics or about returns to settings; on settings it leaves as usual. */
public final class BackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackCallback(MainActivity activity) {
        // Registered enabled, so every back press reaches this callback first.
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (activity.selectedTabId != R.id.nav_settings) {
            activity.bottomNav.setSelectedItemId(R.id.nav_settings);
            return;
        }
        // Disabling first stops the dispatcher from calling this callback again, which would loop.
        // The next enabled callback or the activity's default then handles the press.
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back again works if the activity was only moved to the background.
        setEnabled(true);
    }
}
