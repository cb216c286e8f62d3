/*
 * Drives DorveTecModule the way the framework does: each test names a process, hands over a
 * package with a TargetApp class loader, fires Application#onCreate through
 * XposedModule.callHooked, and then calls target methods to see whether their original bodies ran.
 * Hooks install only after the sequence process loaded, package ready, onCreate. The module,
 * XposedModule and StatusReporter share static state, so setUp clears it before every test.
 * Results are read from the strings that call returns, from XposedModule.LOG and from the
 * StatusProvider counters and report strings.
 */
package unnamed;

import static org.junit.Assert.*;
import static com.dorvetec.app.StatusProvider.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TargetApp.*;

import android.content.Context;
import android.os.Process;

import com.dorvetec.app.DorveTecModule;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module as the framework drives it (through the Xposed stand-in) against TargetApp's classes. */
@RunWith(RobolectricTestRunner.class)
public final class ModuleTest {
    /**
     * The package name used by every test's process and PackageReadyParam, and the one that setUp
     * maps to the test uid.
     */
    private static final String TARGET = "com.hupu.games";
    private final Context app = RuntimeEnvironment.getApplication();
    private final DorveTecModule module = new DorveTecModule();

    @Before
    public void setUp() {
        // Registers com.hupu.games for this process's uid in Robolectric's package manager, so
        // uid-based package lookups return the target package.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), TARGET);
        // Without these resets, hooks and log lines from an earlier test would still fire, and
        // hooksScheduled would already be true.
        DorveTecModule.hooksScheduled.set(false);
        DorveTecModule.processName = "";
        XposedModule.reset();
        StatusReporter.context = null;
    }

    /**
     * Runs the whole startup order in one step; hooks go in only at the final startApp, when
     * Application#onCreate runs.
     */
    private static void start(DorveTecModule module, String process, ClassLoader loader) throws Throwable {
        module.onModuleLoaded(() -> process);
        module.onPackageReady(ready(TARGET, loader));
        startApp();
    }

    private static boolean floatAdBlocked() throws Throwable {
        return blocked(new HpAdFloat(), "loadData");
    }

    /**
     * True when the call went through the hookers and the original body never incremented ran.
     */
    private static boolean blocked(Object self, String name, Object... args) throws Throwable {
        return call(self, name, args).contains("original skipped");
    }

    @Test
    public void loadingInstallsForTheTargetPackageOnly() throws Throwable {
        module.onModuleLoaded(() -> TARGET);
        // A package other than TARGET must leave hooksScheduled false, so nothing waits for
        // onCreate.
        module.onPackageReady(ready("com.other.app", loader()));
        assertFalse(DorveTecModule.hooksScheduled.get());
        module.onPackageReady(ready(TARGET, loader()));
        startApp();
        assertEquals(TARGET, DorveTecModule.processName);
        assertTrue(floatAdBlocked());
    }

    @Test
    public void secondaryProcessInstallsNothing() throws Throwable {
        // A ':push' process still sets hooksScheduled, yet the float ad is not blocked, so
        // scheduling and installing are separate steps.
        start(module, TARGET + ":push", loader());
        assertFalse(floatAdBlocked());
        assertTrue(DorveTecModule.hooksScheduled.get());
    }

    @Test
    public void secondCallInstallsOnce() throws Throwable {
        module.onModuleLoaded(() -> TARGET);
        module.onPackageReady(ready(TARGET, loader()));
        // The package is readied twice and onCreate fires once, but LOG must hold exactly one
        // hooked line for HpAdFloat#loadData.
        start(module, TARGET, loader());
        assertEquals(1, XposedModule.LOG.stream().filter(l -> l.endsWith(" hooked HpAdFloat#loadData")).count());
    }

    @Test
    public void failedSetupIsRetried() throws Throwable {
        // The first hook() call throws; hooksScheduled must then stay false, so the later start()
        // schedules again and installs everything.
        DorveTecModule refusingOnce = new DorveTecModule() {
            boolean refused;

            @Override
            public void hook(Method method, XposedInterface.Hooker hooker) {
                if (!refused) {
                    refused = true;
                    throw new IllegalStateException("hook refused");
                }
                super.hook(method, hooker);
            }
        };
        refusingOnce.onModuleLoaded(() -> TARGET);
        refusingOnce.onPackageReady(ready(TARGET, loader()));
        assertFalse(DorveTecModule.hooksScheduled.get());
        start(refusingOnce, TARGET, loader());
        assertTrue(floatAdBlocked());
    }

    @Test
    public void installWaitsForApplicationOnCreateThenRunsModesInOrderOnce() throws Throwable {
        module.onModuleLoaded(() -> TARGET);
        module.onPackageReady(ready(TARGET, loader()));
        // After package-ready alone, nothing is blocked and no context is reported; installing
        // waits for onCreate.
        assertFalse(floatAdBlocked());
        assertNull(StatusReporter.context);
        startApp();
        // The second onCreate must not install again; a repeat would add scope ids to the end of
        // the order list.
        startApp();
        assertSame(app, StatusReporter.context);
        List<String> order = new ArrayList<>();
        for (String line : XposedModule.LOG) {
            // LOG lines are 'priority tag message', so token 2 is the scope id that starts the
            // message, for example '4 tag AD-06 hooked HpAdFloat#loadData' gives AD-06.
            String id = line.split(" ")[2];
            // Runs of hooked lines from one scope collapse into one entry, so the list gives the
            // order in which scopes installed, whatever number of methods each hooks.
            if (line.contains(" hooked ") && (order.isEmpty() || !order.get(order.size() - 1).equals(id))) {
                order.add(id);
            }
        }
        assertEquals(Arrays.asList("AD-01", "AD-06", "AD-07", "AD-08", "AD-09", "AD-10", "AD-11", "AD-12",
                "AD-13", "UI-01", "PV-01", "AD-02", "AD-03", "AD-04", "AD-05"), order);
        assertTrue(floatAdBlocked());
    }

    @Test
    public void everyScopeRegistersAndBlocksEachHookedCall() throws Throwable {
        start(module, TARGET, loader());
        long[] hits = new long[HookScope.values().length];
        for (HookScope scope : HookScope.values()) {
            // Each counter starts at minus the provider's running total, so after callAll it holds
            // only this test's increase.
            hits[scope.ordinal()] = -getHitCount(app, scope.id);
        }
        Map<String, String> calls = callAll();
        for (HookScope scope : HookScope.values()) {
            assertNotNull(scope.id, getReportString(app, "reg.", scope.id));
            hits[scope.ordinal()] += getHitCount(app, scope.id);
            assertTrue(scope.id, hits[scope.ordinal()] > 0);
        }
        // callAll makes 30 calls with distinct keys, and each call must count as exactly one hit
        // in exactly one scope.
        assertEquals(calls.size(), Arrays.stream(hits).sum());
        assertTrue(calls.values().stream().allMatch(what -> what.contains("original skipped")));
        // The seven loadFail cases are the splash, reward-video manager, drama unlock, two
        // loadRewardVideo, interstitial core and mall loads; the two onShowFail cases are the
        // reward-video and interstitial shows.
        assertEquals(7, calls.values().stream().filter(what -> what.contains("told [loadFail ")).count());
        assertEquals(2, calls.values().stream().filter(what -> what.contains("told [onShowFail ")).count());
        // 4001 is AdErrorCode.NO_AD as loaded through the target loader, and the listener comes
        // from core.loadListener, not from an argument.
        assertEquals("returned null, original skipped, told [loadFail 4001]", calls.get("HpInterstitialAdCore#loadFromNet"));
        assertEquals("returned null, original skipped, told []", calls.get("FeedPageManager#getFeedConfig"));
        // The hooked method returns Object, and the hook replaces its result with kotlin.Unit
        // rather than null.
        assertEquals("returned kotlin.Unit, original skipped, told []", calls.get("UpdateViewModel#showUpdateDialog"));
    }

    @Test
    public void listenersDecideWhetherLoadsAndShowsRun() throws Throwable {
        start(module, TARGET, loader());
        // mute has no loadFail, onShowFail or onAdClose method, so a hook cannot tell it that the
        // load or show failed.
        Object mute = new Object();
        // Mall load: a null listener, or one that cannot be told, lets the load run.
        assertEquals("returned null, original ran, told []", call(new HpCsjMallManager(), "loadCsjMall", null, null));
        assertFalse(blocked(new HpCsjMallManager(), "loadCsjMall", null, mute));
        // Splash load: a null listener still blocks; one that cannot be told lets it run.
        assertTrue(blocked(new HpSplashAd(), "load", (Object) null));
        assertFalse(blocked(new HpSplashAd(), "load", mute));
        // Interstitial show: onAdClose when onShowFail is missing; with neither, show runs.
        assertEquals("returned null, original skipped, told [onAdClose]",
                call(new HpInterstitialAd(), "show", null, new Closer()));
        assertFalse(blocked(new HpInterstitialAd(), "show", null, mute));
        // Interstitial and reward-video loads are blocked without a listener too.
        assertTrue(blocked(new HpInterstitialAdCore(), "loadFromNet"));
        assertTrue(blocked(new AdRewardVideoManager(), "load", (Object) null));
    }

    @Test
    public void hookerLogicThatThrowsLetsTheOriginalRun() throws Throwable {
        // The target's error code is no int, so resolving it throws inside the interstitial hookers.
        start(module, TARGET, loader("com.hupu.adver_base.AdErrorCode", BrokenErrorCode.class));
        HpInterstitialAdCore core = new HpInterstitialAdCore();
        // A listener is needed for the hooker to reach the error-code lookup that throws.
        core.loadListener = new Listener();
        // A throwing hooker must fall back to the original, so the call counts as run.
        assertFalse(blocked(core, "loadFromNet"));
        assertFalse(blocked(new HpInterstitialAd(), "show", null, new Listener()));
    }

    @Test
    public void anOriginalThatThrowsRunsOnceAndItsErrorReachesTheCaller() throws Throwable {
        start(module, TARGET, loader("com.hupu.adver_boot.sdk.HpSplashAd", Failing.class,
                "com.hupu.adver_interstitial.HpInterstitialAd", Failing.class,
                "com.hupu.adver_creative.csjmall.HpCsjMallManager", Failing.class));
        Object mute = new Object();
        // Each row is a method name followed by its arguments; with mute or null listeners these
        // hooks let the original run.
        for (Object[] c : new Object[][] {{"load", mute}, {"show", null, mute}, {"loadCsjMall", null, null}}) {
            Object[] args = Arrays.copyOfRange(c, 1, c.length);
            int before = ran;
            assertThrows(IllegalStateException.class, () -> call(new Failing(), (String) c[0], args));
            // ran must rise by exactly one: after the original throws, it is not invoked a second
            // time.
            assertEquals((String) c[0], before + 1, ran);
        }
    }

    @Test
    public void missingTargetsAreReportedAndOtherScopesInstall() throws Throwable {
        // Null entries make the loader throw ClassNotFoundException, and mapping HpFeedAd to
        // HpAdFloat leaves it without initShake.
        start(module, TARGET, loader(
                "com.hupu.adver_float.HpAdFloat", null,
                "com.hupu.adver_banner.lonely.HpBannerAd", null,
                "com.hupu.adver_banner.mul.HpMulBannerAd", null,
                "com.hupu.adver_feed.HpFeedAd", HpAdFloat.class,
                // Not a class: the loader throws ClassCastException and AD-02's installer aborts.
                "com.hupu.adver_boot.hot.HpAdBootLifecycle", "broken"));
        // An aborted installer is recorded under reg. with its install-error text in place of a
        // normal registration.
        assertEquals("安装异常", getReportString(app, "reg.", "AD-02"));
        // Each missing target is reported under the id of the scope that needed it, under crit. or
        // skip., with the class name or Class#method as the value.
        assertEquals("com.hupu.adver_float.HpAdFloat", getReportString(app, "crit.", "AD-06"));
        assertEquals("com.hupu.adver_banner.lonely.HpBannerAd", getReportString(app, "crit.", "AD-05"));
        assertEquals("com.hupu.adver_banner.mul.HpMulBannerAd", getReportString(app, "skip.", "AD-05"));
        assertEquals("HpFeedAd#initShake", getReportString(app, "skip.", "AD-10"));
        // AD-06 lost HpAdFloat yet still blocks HpAdRvFloat, so one missing class does not stop
        // the rest of its scope or other scopes.
        assertTrue(blocked(new HpAdRvFloat(), "loadData"));
        assertTrue(blocked(new HpAdRefresh(), "loadData"));
    }
}
