/*
 * Robolectric tests of MainActivity: the toolbar and tabs at start, one fragment per tab kept
 * across switches and recreation, back handling, settings rows and diagnostics text built from
 * stored reports, and live refresh through StatusSync. Each test starts like a new process: the
 * @Before step clears StatusSync's static flag and context and maps the test uid to the target
 * package, so the provider accepts report calls. Tests idle the main looper after a tab switch,
 * because fragment transactions commit asynchronously.
 */
package com.dorvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.android.material.materialswitch.MaterialSwitch;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AboutFragment;
import unnamed.DiagnosticsFragment;
import unnamed.InactiveCallback;
import unnamed.SettingsFragment;
import unnamed.StatusCallback;
import unnamed.StatusSync;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // StatusSync's fields are static and last across tests in one JVM; resetting them lets
        // each start register again.
        StatusSync.started = false;
        StatusSync.contextRef.set(null);
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.hupu.games");
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class, launcher()).setup();
    }

    private void report(String... pairs) {
        // Slot 0 always carries meta.session = 1, so all reports share one session and merge into
        // what is stored; report("reg.AD-01","ok") gives keys [meta.session, reg.AD-01] and values
        // ["1","ok"].
        String[] keys = new String[pairs.length / 2 + 1];
        String[] values = new String[keys.length];
        keys[0] = "meta.session";
        values[0] = "1";
        for (int i = 1; i < keys.length; i++) {
            // Pair i starts at 2i-2: i=1 reads pairs[0] and pairs[1], i=2 reads pairs[2] and
            // pairs[3].
            keys[i] = pairs[2 * i - 2];
            values[i] = pairs[2 * i - 1];
        }
        Bundle extras = new Bundle();
        extras.putStringArray("keys", keys);
        extras.putStringArray("values", values);
        app.getContentResolver().call("com.dorvetec.app.status", "report", null, extras);
    }

    private static void select(MainActivity a, int tabId) {
        a.bottomNav.setSelectedItemId(tabId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the settings fragment by its tag and not through currentFragment, so rows can be read
     * while another tab is shown.
     */
    private static MaterialSwitchPreference row(MainActivity a, int i) {
        return (MaterialSwitchPreference) ((SettingsFragment) a.getSupportFragmentManager()
                .findFragmentByTag("tab_settings")).getPreferenceScreen().getPreference(i);
    }

    private static View rowView(MainActivity a, int i) {
        // Works only for positions the list has laid out; findViewHolderForAdapterPosition gives
        // null for others.
        return ((SettingsFragment) a.currentFragment).getListView()
                .findViewHolderForAdapterPosition(i).itemView;
    }

    private static boolean shown(Fragment f) {
        // Tabs hide fragments and don't remove them, so shown means both added and not hidden.
        return f != null && f.isAdded() && !f.isHidden();
    }

    private static String text(MainActivity a) {
        return ((android.widget.TextView) a.currentFragment.requireView().findViewById(R.id.text))
                .getText().toString();
    }

    // Job 1
    @Test
    public void startShowsToolbarTabsAndSettings() {
        MainActivity a = start().get();
        assertEquals("DorveTec", a.toolbar.getTitle().toString());
        assertEquals("Version 1.0", a.toolbar.getSubtitle().toString());
        Menu menu = a.bottomNav.getMenu();
        assertEquals(3, menu.size());
        assertEquals("Settings", menu.getItem(0).getTitle().toString());
        assertEquals("Diagnostics", menu.getItem(1).getTitle().toString());
        assertEquals("About", menu.getItem(2).getTitle().toString());
        assertEquals(R.id.nav_settings, a.bottomNav.getSelectedItemId());
        assertTrue(a.currentFragment instanceof SettingsFragment && shown(a.currentFragment));
        TypedValue dynamic = new TypedValue();
        // The attribute resolves to nonzero data only when dynamic color was applied to the
        // activity's theme.
        assertTrue(a.getTheme().resolveAttribute(R.attr.isMaterial3DynamicColorApplied, dynamic, true));
        assertTrue(dynamic.data != 0);
        View bar = a.findViewById(R.id.toolbar_layout);
        // A 24px top system-bar inset must turn into 24px of top padding on the toolbar layout.
        ViewCompat.dispatchApplyWindowInsets(bar, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 0)).build());
        assertEquals(24, bar.getPaddingTop());
    }

    // Job 2
    @Test
    public void tabsShowOneFragmentEachCreatedOnceAndRefresh() {
        MainActivity a = start().get();
        Fragment settings = a.currentFragment;
        // The row is set by hand before leaving; reading false after the return proves the
        // settings fragment reloads its rows from the store.
        row(a, 0).checked = true;
        select(a, R.id.nav_diagnostics);
        Fragment diagnostics = a.currentFragment;
        assertTrue(diagnostics instanceof DiagnosticsFragment && shown(diagnostics));
        assertFalse(shown(settings));
        select(a, R.id.nav_settings);
        assertSame(settings, a.currentFragment);
        assertTrue(shown(settings));
        assertFalse(shown(diagnostics));
        assertFalse(row(a, 0).checked);
        // Three fragments in total: one per tab, each created once and reused.
        assertEquals(3, a.getSupportFragmentManager().getFragments().size());
    }

    // Job 3
    @Test
    public void recreationShowsSavedTabWithRestoredFragments() {
        ActivityController<MainActivity> c = start();
        // About stays selected, so recreation must restore that tab from saved state and reuse the
        // fragments restored under their tags.
        select(c.get(), R.id.nav_about);
        c.recreate();
        MainActivity a = c.get();
        FragmentManager fm = a.getSupportFragmentManager();
        assertEquals(R.id.nav_about, a.selectedTabId);
        assertSame(fm.findFragmentByTag("tab_about"), a.currentFragment);
        assertTrue(shown(a.currentFragment));
        assertTrue(fm.findFragmentByTag("tab_settings").isHidden());
        assertTrue(fm.findFragmentByTag("tab_diagnostics").isHidden());
    }

    // Job 4
    @Test
    public void backReturnsToSettingsThenLeaves() {
        MainActivity a = start().get();
        select(a, R.id.nav_diagnostics);
        // The first back from a non-settings tab returns to settings; the second back, from
        // settings, finishes the activity.
        a.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.currentFragment instanceof SettingsFragment);
        assertFalse(a.isFinishing());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }

    // Job 5
    @Test
    public void settingsRowPerScopeCheckedWhenRegisteredWithoutError() {
        // AD-02 is registered, but with a message the row treats as an error, so it stays
        // unchecked; AD-03 was never registered.
        report("reg.AD-01", "ok", "reg.AD-02", "安装异常");
        MainActivity a = start().get();
        SettingsFragment settings = (SettingsFragment) a.currentFragment;
        // One row per scope in order, from AD-01 at index 0 to PV-01 at index 14.
        assertEquals(15, settings.getPreferenceScreen().getPreferenceCount());
        assertEquals("AD-01 SPLASH_COLD", row(a, 0).getTitle().toString());
        assertEquals("PV-01 CLIPBOARD_AD_BLOCK", row(a, 14).getTitle().toString());
        assertTrue(row(a, 0).checked);
        assertFalse(row(a, 1).checked);
        assertFalse(row(a, 2).checked);
        assertTrue(((MaterialSwitch) rowView(a, 0).findViewById(R.id.material_switch)).isChecked());
    }

    // Job 6
    @Test
    public void diagnosticsShowReportPerScopeAndUpdateTime() {
        // AD-01 gets a message and a hit count, AD-02 only a missing required class, AD-03 only a
        // missing optional one; meta.updated_at becomes the last update time.
        report("reg.AD-01", "ok", "hit.AD-01", "3", "crit.AD-02", "a.B", "skip.AD-03", "c.D",
                "meta.updated_at", "1700000000000");
        MainActivity a = start().get();
        select(a, R.id.nav_diagnostics);
        String text = text(a);
        assertTrue(text.contains("AD-01 SPLASH_COLD\n  ok\n  hits: 3\n"));
        // A scope with no message reads "not reported" and zero hits but still lists its missing
        // names.
        assertTrue(text.contains("AD-02 SPLASH_HOT\n  not reported\n  hits: 0\n  missing (required): a.B\n"));
        assertTrue(text.contains("  missing (optional): c.D\n"));
        assertTrue(text.endsWith("Last update: "
                + DateFormat.getDateTimeInstance().format(new Date(1700000000000L))));
        // A report that arrives while diagnostics is shown updates its text with no tab switch.
        report("reg.AD-04", "now");
        assertTrue(text(a).contains("AD-04 REFRESH_AD_BLOCK\n  now\n"));
    }

    // Job 7
    @Test
    public void aboutShowsNameVersionAndPurpose() {
        MainActivity a = start().get();
        select(a, R.id.nav_about);
        assertTrue(a.currentFragment instanceof AboutFragment);
        assertTrue(text(a).startsWith("DorveTec\nVersion 1.0\n\nAn Xposed module for the app com.hupu.games."));
    }

    // Job 8
    @Test
    public void storedReportRefreshesShownTabAndRecreationOnlySwapsCallback() {
        ActivityController<MainActivity> c = start();
        // The start stores the application context, not the activity, in StatusSync.
        assertSame(app, StatusSync.contextRef.get());
        report("reg.AD-01", "ok");
        assertTrue(row(c.get(), 0).checked);
        // Recreation keeps the same context but points the callback at the new activity instance.
        c.recreate();
        assertSame(app, StatusSync.contextRef.get());
        assertSame(c.get(), ((StatusCallback) StatusSync.callback).activity);
        report("reg.AD-02", "ok");
        assertTrue(row(c.get(), 1).checked);
    }

    @Test
    public void unknownTabIdFallsBackToSettings() {
        MainActivity a = start().get();
        select(a, R.id.nav_about);
        // An id that matches no menu item falls back to settings, both at runtime and when it is
        // restored from state_tab.
        a.selectTab(12345);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.currentFragment instanceof SettingsFragment && shown(a.currentFragment));

        Bundle saved = new Bundle();
        saved.putInt("state_tab", 12345);
        a = Robolectric.buildActivity(MainActivity.class, launcher()).setup(saved).get();
        assertEquals(R.id.nav_settings, a.selectedTabId);
        assertTrue(a.currentFragment instanceof SettingsFragment && shown(a.currentFragment));
        // With an unknown saved id the about fragment is never created.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("tab_about"));
    }

    @Test
    public void switchAfterStateSavedIsDropped() {
        // After stop the fragment state is saved; a switch then is dropped and the bar stays on
        // settings.
        ActivityController<MainActivity> c = start().pause().stop();
        select(c.get(), R.id.nav_diagnostics);
        assertEquals(R.id.nav_settings, c.get().selectedTabId);
        assertTrue(c.get().currentFragment instanceof SettingsFragment);
        assertEquals(R.id.nav_settings, c.get().bottomNav.getSelectedItemId());
    }

    @Test
    public void reselectDoesNothing() {
        MainActivity a = start().get();
        row(a, 0).checked = true;
        // Reselecting the shown tab doesn't reload it, so the hand-set value survives.
        select(a, R.id.nav_settings);
        assertTrue(row(a, 0).checked);
    }

    @Test
    public void subtitleShowsQuestionMarkWithoutVersionName() {
        shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).versionName = null;
        assertEquals("Version ?", start().get().toolbar.getSubtitle().toString());
    }

    @Test
    public void rowTogglesByItsSwitchAndByTheRowWithoutPersisting() {
        MainActivity a = start().get();
        MaterialSwitch toggle = rowView(a, 0).findViewById(R.id.material_switch);
        // The switch and a click on the whole row flip the same value, and nothing goes to default
        // shared preferences; idling between clicks lets the list rebind.
        toggle.performClick();
        assertTrue(row(a, 0).checked);
        shadowOf(Looper.getMainLooper()).idle();
        rowView(a, 0).performClick();
        assertFalse(row(a, 0).checked);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((MaterialSwitch) rowView(a, 0).findViewById(R.id.material_switch)).isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
    }

    @Test
    public void reportAfterDestroyReachesInactiveCallback() {
        ActivityController<MainActivity> c = start();
        MaterialSwitchPreference first = row(c.get(), 0);
        // After destroy StatusSync holds an InactiveCallback, so a later report never touches the
        // old activity's rows.
        c.pause().stop().destroy();
        assertTrue(StatusSync.callback instanceof InactiveCallback);
        report("reg.AD-01", "ok");
        assertFalse(first.checked);
    }
}
