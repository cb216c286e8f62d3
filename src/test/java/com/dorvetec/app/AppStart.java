/*
 * Launches MainActivity through Robolectric from the package's launcher intent and prints the
 * toolbar, the tab titles and what the shown tab holds. It then sends a status report through the
 * content provider as the target package, prints again, and switches to the diagnostics and about
 * tabs, printing after each switch. show idles the main looper before it reads, so queued fragment
 * transactions and refreshes have run. The settings tab prints one on/off line per switch row, and
 * other tabs print their text view indented.
 */
package com.dorvetec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.Menu;
import android.widget.TextView;

import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SettingsFragment;

/** The app start: launches MainActivity as Android would and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent makes the start match a tap on the app icon.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println("Toolbar: " + a.toolbar.getTitle() + " | " + a.toolbar.getSubtitle());
        Menu menu = a.bottomNav.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Tab: " + menu.getItem(i).getTitle());
        }
        show(a);

        // The provider accepts reports only when the calling uid maps to the target package, so
        // the test uid is given that package.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.hupu.games");
        Bundle extras = new Bundle();
        // Keys and values are parallel arrays, with value i belonging to key i; meta. keys are
        // metadata, reg. carries a message, hit. a count and crit. a missing required name.
        extras.putStringArray("keys", new String[]{"meta.session", "meta.updated_at",
                "reg.AD-01", "hit.AD-01", "reg.AD-05", "crit.AD-05"});
        extras.putStringArray("values", new String[]{"1", String.valueOf(System.currentTimeMillis()),
                "冷启动开屏", "2", "安装异常", "com.example.BannerAd"});
        app.getContentResolver().call("com.dorvetec.app.status", "report", null, extras);
        System.out.println("\n== After a report (reg./hit. AD-01, reg./crit. AD-05) ==");
        show(a);

        a.bottomNav.setSelectedItemId(R.id.nav_diagnostics);
        show(a);
        a.bottomNav.setSelectedItemId(R.id.nav_about);
        show(a);
    }

    private static void show(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // findItem depends on selectedTabId always naming a real menu item.
        System.out.println("Shown tab: " + a.bottomNav.getMenu().findItem(a.selectedTabId).getTitle());
        if (a.currentFragment instanceof SettingsFragment) {
            PreferenceScreen rows = ((SettingsFragment) a.currentFragment).getPreferenceScreen();
            for (int i = 0; i < rows.getPreferenceCount(); i++) {
                MaterialSwitchPreference row = (MaterialSwitchPreference) rows.getPreference(i);
                System.out.println("  [" + (row.checked ? "on " : "off") + "] " + row.getTitle());
            }
        } else {
            TextView text = a.currentFragment.requireView().findViewById(R.id.text);
            // The multiline lookahead adds two spaces at the start of each nonempty line and
            // leaves blank lines unindented.
            System.out.println(text.getText().toString().replaceAll("(?m)^(?=.)", "  "));
        }
    }
}
