package com.dorvetec.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Locale;

import unnamed.AboutFragment;
import unnamed.BackCallback;
import unnamed.DeviceCondition;
import unnamed.DiagnosticsFragment;
import unnamed.DynamicThemeSupport;
import unnamed.InactiveCallback;
import unnamed.SelectorRunnable;
import unnamed.SettingsFragment;
import unnamed.SharedCallbacks;
import unnamed.StatusCallback;
import unnamed.StatusSync;
import unnamed.TabSelectionListener;
import unnamed.TaskRunner;

/**
 * Hosts the settings, diagnostics and about tabs as fragments in one container. Switching tabs
 * hides and shows the fragments rather than replacing them, so each tab keeps its state.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG_SETTINGS = "tab_settings";
    private static final String TAG_DIAGNOSTICS = "tab_diagnostics";
    private static final String TAG_ABOUT = "tab_about";

    /**
     * TAB_IDS and TAB_TAGS are parallel arrays: index i in one pairs with index i in the other.
     * indexOfTabId results index TAB_TAGS, so both arrays must be reordered together.
     */
    public static final int[] TAB_IDS =
            {R.id.nav_settings, R.id.nav_diagnostics, R.id.nav_about};
    public static final String[] TAB_TAGS =
            {TAG_SETTINGS, TAG_DIAGNOSTICS, TAG_ABOUT};

    public MaterialToolbar toolbar;
    public BottomNavigationView bottomNav;

    /** Fragment currently shown. */
    public Fragment currentFragment;
    public int selectedTabId = R.id.nav_settings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int sdk = Build.VERSION.SDK_INT;
        // Apply the dynamic-color theme overlay before super.onCreate() where supported.
        if (sdk >= Build.VERSION_CODES.S) {
            boolean dynamicColor = sdk >= Build.VERSION_CODES.TIRAMISU;
            if (!dynamicColor && sdk >= Build.VERSION_CODES.S_V2) {
                // Pre-release builds at or past Tiramisu count as supported.
                String codename = Build.VERSION.CODENAME;
                // A release build on API 32 skips this check and falls through to the manufacturer
                // and brand lookup.
                if (!"REL".equals(codename)) {
                    dynamicColor = codename.toUpperCase(Locale.ROOT)
                            .compareTo("Tiramisu".toUpperCase(Locale.ROOT)) >= 0;
                }
            }
            // Below API 33, dynamic color needs a matching entry in the manufacturer map, or
            // failing that in the brand map. Keys are lower-cased with Locale.ROOT so the device
            // locale can't change the match.
            if (!dynamicColor) {
                DeviceCondition condition = DynamicThemeSupport.supportedManufacturers
                        .get(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
                if (condition == null) {
                    condition = DynamicThemeSupport.supportedBrands
                            .get(Build.BRAND.toLowerCase(Locale.ROOT));
                }
                dynamicColor = condition != null && condition.isSupported();
            }
            if (dynamicColor) {
                // Index 0 of overlayAttrs names the overlay style; the result is 0 if the theme
                // leaves it unset.
                TypedArray array = obtainStyledAttributes(DynamicThemeSupport.overlayAttrs);
                int resourceId = array.getResourceId(0, 0);
                array.recycle();
                getTheme().applyStyle(resourceId, true);
                Window window = getWindow();
                Resources.Theme theme = null;
                View decor;
                Context decorContext;
                // peekDecorView never creates the decor. An existing decor's theme gets the
                // overlay too; otherwise only the activity theme is styled.
                if (window != null && (decor = window.peekDecorView()) != null
                        && (decorContext = decor.getContext()) != null) {
                    theme = decorContext.getTheme();
                }
                if (theme != null) {
                    theme.applyStyle(resourceId, true);
                }
            }
        }
        // Runs after the overlay so that views inflated from here on use the overlaid theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name_display);
        // Shown when the package has no versionName or the lookup throws NameNotFoundException.
        String versionLabel = "?";
        try {
            String versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0)
                    .versionName;
            if (versionName != null) {
                versionLabel = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        toolbar.setSubtitle(getString(R.string.main_subtitle, versionLabel));
        bottomNav = findViewById(R.id.bottom_nav);

        // On first launch all three fragments are added at once, with only settings visible, so
        // later switches only show or hide.
        if (savedInstanceState == null) {
            SettingsFragment settings = new SettingsFragment();
            DiagnosticsFragment diagnostics = new DiagnosticsFragment();
            AboutFragment about = new AboutFragment();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            tx.add(R.id.fragment_container, settings, TAG_SETTINGS);
            tx.add(R.id.fragment_container, diagnostics, TAG_DIAGNOSTICS);
            tx.hide(diagnostics);
            tx.add(R.id.fragment_container, about, TAG_ABOUT);
            tx.hide(about);
            // The transaction is enqueued without joining the back stack, so Back does not step
            // through tab changes.
            tx.disallowAddToBackStack();
            tx.commit();
            currentFragment = settings;
            selectedTabId = R.id.nav_settings;
        } else {
            // A saved id missing from TAB_IDS falls back to settings. This keeps the TAB_TAGS
            // lookup below from ever using index -1.
            selectedTabId = savedInstanceState.getInt("state_tab", R.id.nav_settings);
            if (indexOfTabId(selectedTabId) < 0) {
                selectedTabId = R.id.nav_settings;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            String selectedTag = TAB_TAGS[indexOfTabId(selectedTabId)];
            Fragment attached = null;
            // Fragments restored by the manager are found by tag: the selected one is shown and
            // the rest are hidden.
            for (String tag : TAB_TAGS) {
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment != null) {
                    if (tag.equals(selectedTag)) {
                        tx.show(fragment);
                        attached = fragment;
                    } else {
                        tx.hide(fragment);
                    }
                }
            }
            // If the selected tab's fragment was not restored, a new one is created and added
            // under that tab's tag.
            if (attached == null) {
                Fragment fragment;
                if (selectedTabId == R.id.nav_diagnostics) {
                    fragment = new DiagnosticsFragment();
                } else if (selectedTabId == R.id.nav_about) {
                    fragment = new AboutFragment();
                } else {
                    fragment = new SettingsFragment();
                }
                tx.add(R.id.fragment_container, fragment, selectedTag);
                attached = fragment;
            }
            tx.disallowAddToBackStack();
            tx.commit();
            currentFragment = attached;
        }

        // The listener is set only after this call, so the initial selection can't reach
        // TabSelectionListener.
        bottomNav.setSelectedItemId(selectedTabId);
        bottomNav.setOnItemSelectedListener(new TabSelectionListener(this));

        // Custom back handling.
        getOnBackPressedDispatcher().addCallback(this, new BackCallback(this));

        // Handle window insets for the edge-to-edge layout.
        View root = findViewById(R.id.toolbar_layout);
        ViewCompat.setOnApplyWindowInsetsListener(root, new SharedCallbacks((byte) 13));

        // Receive status updates while this activity is alive; start the sync once.
        StatusSync.callback = new StatusCallback(this, (byte) 0);
        // The started flag under the class lock starts the sync at most once per process. A
        // recreated activity only replaces the callback.
        synchronized (StatusSync.class) {
            if (!StatusSync.started) {
                StatusSync.started = true;
                TaskRunner.execute(new SelectorRunnable((byte) 25));
                if (StatusSync.contextRef.get() == null) {
                    StatusSync.start(getApplicationContext());
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Swapped in before super.onDestroy() so status updates stop reaching this activity.
        StatusSync.callback = new InactiveCallback((byte) 1);
        super.onDestroy();
    }

    /**
     * Returns the position in TAB_IDS (and TAB_TAGS), or -1 for an unknown id.
     */
    public static int indexOfTabId(int id) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putInt("state_tab", selectedTabId);
    }

    /**
     * Refreshes the visible tab if it is the settings or diagnostics page.
     */
    public final void refreshCurrentFragment() {
        // A finishing or destroyed activity is left untouched.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Fragment f = currentFragment;
        if (f instanceof SettingsFragment) {
            ((SettingsFragment) f).refresh();
        } else if (f instanceof DiagnosticsFragment) {
            ((DiagnosticsFragment) f).refresh();
        }
    }

    /**
     * An unknown id maps to settings at index 0. Reselecting the shown tab does nothing. After the
     * state is saved the switch is dropped, and selectedTabId and currentFragment stay unchanged.
     */
    public final void selectTab(int tabId) {
        int index = indexOfTabId(tabId);
        if (index < 0) {
            tabId = R.id.nav_settings;
            index = 0;
        }
        if (tabId == selectedTabId && currentFragment != null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }
        String tag = TAB_TAGS[index];
        Fragment fragment = fm.findFragmentByTag(tag);
        FragmentTransaction tx = fm.beginTransaction();
        // The previous fragment is hidden only when it differs from the target.
        if (currentFragment != null && currentFragment != fragment) {
            tx.hide(currentFragment);
        }
        if (fragment == null) {
            if (tabId == R.id.nav_diagnostics) {
                fragment = new DiagnosticsFragment();
            } else if (tabId == R.id.nav_about) {
                fragment = new AboutFragment();
            } else {
                fragment = new SettingsFragment();
            }
            tx.add(R.id.fragment_container, fragment, tag);
        } else {
            tx.show(fragment);
        }
        tx.commit();
        currentFragment = fragment;
        selectedTabId = tabId;
        // Runs after currentFragment is updated, so the refresh applies to the newly shown tab.
        refreshCurrentFragment();
    }
}
