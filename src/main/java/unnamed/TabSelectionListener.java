/*
 * Passes each bottom-navigation selection to MainActivity, then tells the bar whether the activity
 * really moved to that tab, so a switch the activity refuses leaves the old item highlighted.
 */
package unnamed;

import android.view.MenuItem;

import com.dorvetec.app.MainActivity;
import com.google.android.material.navigation.NavigationBarView;

public final class TabSelectionListener implements NavigationBarView.OnItemSelectedListener {
    public final MainActivity activity;

    public TabSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    /** The item shows as selected only when the activity switched to it. */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        activity.selectTab(item.getItemId());
        // This reads selectedTabId after selectTab, so it reports the result and not the request;
        // a switch dropped after state is saved returns false.
        return activity.selectedTabId == item.getItemId();
    }
}
