/*
 * Imitates the hooked app. Each nested class has only the method the module looks up, and its body
 * just increments ran, so a caller can tell whether the original ran; listeners append what they
 * were told to told. loader maps com.hupu class names onto these nested classes by simple name,
 * with optional swaps that remove or replace a class. call and callAll go through
 * XposedModule.callHooked and turn each outcome into a string that ModuleTest compares. ran is
 * never reset; call compares it before and after, and clears told first.
 */
package unnamed;

import android.app.Application;

import io.github.libxposed.api.XposedModule;
import io.github.libxposed.api.XposedModuleInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the target app (host side of ModuleExample and ModuleTest): small classes with the
 * members that the hooks look up, a loader mapping the target's class names to them, and the
 * target's calls made through the Xposed stand-in.
 */
public final class TargetApp {
    /** How many original target methods ran. */
    static int ran;
    /** What listeners were told during the last call. */
    static final List<String> told = new ArrayList<>();

    /** The target's class loader: "com.hupu.(...).X" is TargetApp.X; swaps are pairs (name, class or null = missing). */
    static ClassLoader loader(Object... swaps) {
        // Arguments are read two at a time as name then class, so they must come in pairs.
        Map<Object, Object> swap = new HashMap<>();
        for (int i = 0; i < swaps.length; i += 2) {
            swap.put(swaps[i], swaps[i + 1]);
        }
        return new ClassLoader(TargetApp.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // A swapped name takes precedence over the default mapping: null means missing,
                // and any other value is cast to Class, so a String such as 'broken' throws
                // ClassCastException.
                if (swap.containsKey(name)) {
                    if (swap.get(name) == null) {
                        throw new ClassNotFoundException(name);
                    }
                    return (Class<?>) swap.get(name);
                }
                // Only the last segment is kept, so com.hupu.adver_float.HpAdFloat becomes
                // TargetApp$HpAdFloat, and an unknown name fails with ClassNotFoundException.
                // Names outside com.hupu, such as Android or Kotlin classes, go to the parent
                // loader.
                return name.startsWith("com.hupu.")
                        ? Class.forName(TargetApp.class.getName() + "$" + name.substring(name.lastIndexOf('.') + 1))
                        : super.loadClass(name, resolve);
            }
        };
    }

    static XposedModuleInterface.PackageReadyParam ready(String packageName, ClassLoader loader) {
        // isFirstPackage is always true, so every package looks like the process's main package.
        return new XposedModuleInterface.PackageReadyParam() {
            public String getPackageName() {
                return packageName;
            }

            public boolean isFirstPackage() {
                return true;
            }

            public ClassLoader getClassLoader() {
                return loader;
            }
        };
    }

    /** The target's Application starts: Application#onCreate through the stand-in. */
    static void startApp() throws Throwable {
        // Robolectric's application is passed as this, so hooks on onCreate see the same Context
        // that ModuleTest compares with StatusReporter.context.
        XposedModule.callHooked(Application.class.getDeclaredMethod("onCreate"), RuntimeEnvironment.getApplication());
    }

    /** Calls self.name(args) through the stand-in and says what happened. */
    static String call(Object self, String name, Object... args) throws Throwable {
        int before = ran;
        told.clear();
        // The method is found by name and argument count, so null arguments need no types.
        Object result = XposedModule.callHooked(HookUtils.findMethodByArity(self.getClass(), name, args.length), self, args);
        // For example, 'returned null, original skipped, told [loadFail 4001]': 'ran' means the
        // original body executed at least once during this call.
        return "returned " + result + ", original " + (ran > before ? "ran" : "skipped") + ", told " + told;
    }

    /** Calls each hooked target method once as the target would: "Class#method" -> what happened. */
    static Map<String, String> callAll() throws Throwable {
        Listener l = new Listener();
        HpInterstitialAdCore core = new HpInterstitialAdCore();
        // loadFromNet takes no arguments, so its listener is set on the field, where the
        // interstitial load hook finds it.
        core.loadListener = l;
        // Each row is the target object, the method name, then the arguments, with nulls filling
        // the other parameters.
        Object[][] calls = {
                {new BootPreLoadManager(), "preLoad"},
                {new HpSplashAd(), "load", l},
                {new HwSplashManager(), "start", RuntimeEnvironment.getApplication()},
                {new HpAdFloat(), "loadData"},
                {new HpAdRvFloat(), "loadData"},
                {new HpAdRvPopup(), "loadData"},
                {new HpAdDialog(), "loadData"},
                {new HpRvSearchIconAd(), "loadData"},
                {new AdFeedPreLoadManager(), "requestAfterPm", "home", 1, new HashMap<>()},
                {new AdFeedPreLoadManager(), "start"},
                {new AdFeedPreLoadManager(), "startCommonRatePreRequest"},
                {new HpFeedAd(), "initShake"},
                {new AdRewardVideoManager(), "load", l},
                {new AdDramaUnlockManager(), "load", l},
                {new HpCsjAd(), "loadRewardVideo", null, null, null, null, l},
                {new HpGdtAd(), "loadRewardVideo", null, null, null, null, l},
                {new AdRewardVideo(), "show", null, l},
                {new AdColdStartRewardFreeDialogManager(), "startPopupFlow", null},
                {core, "loadFromNet"},
                {new HpInterstitialAd(), "show", null, l},
                {new HpCsjMallManager(), "loadCsjMall", null, l},
                {new HpCsjMallManager(), "showCsjMallPage", null, "page", null},
                {new UpdateViewModel(), "showUpdateDialog", null, "1.0", null},
                {new AdClipBoardManager(), "configClipBoard"},
                {new HpAdBootLifecycle(), "onResume", null},
                {new FeedPageManager(), "getFeedConfig", "home", 1},
                {new HpAdRefresh(), "loadData"},
                {new HpAdRefresh(), "loadFromNet"},
                {new HpBannerAd(), "loadFromNet"},
                {new HpMulBannerAd(), "loadFromNet"}};
        Map<String, String> out = new LinkedHashMap<>();
        for (Object[] c : calls) {
            // Every row's SimpleName#method key is distinct, and LinkedHashMap keeps row order; a
            // repeated key would overwrite an entry and shrink the map that ModuleTest checks the
            // hit total against.
            out.put(c[0].getClass().getSimpleName() + "#" + c[1], call(c[0], (String) c[1], Arrays.copyOfRange(c, 2, c.length)));
        }
        return out;
    }

    // The target's listeners and error codes.
    public static class Listener {
        /**
         * Both failure callbacks take (int, String) and record only the code they were given.
         */
        public void loadFail(int code, String message) {
            told.add("loadFail " + code);
        }

        public void onShowFail(int code, String message) {
            told.add("onShowFail " + code);
        }
    }

    public static class Closer {
        /**
         * Offers only onAdClose, which the interstitial show hook uses when onShowFail is absent.
         */
        public void onAdClose() {
            told.add("onAdClose");
        }
    }

    public static class AdErrorCode {
        /**
         * The int that hooks pass as the failure code, so 4001 appears in the expected strings.
         */
        public static int NO_AD = 4001;
    }

    public static class BrokenErrorCode {
        /**
         * Same field name but a String, so hooks that read NO_AD as an int throw.
         */
        public static String NO_AD = "none";
    }

    // The target's classes with the methods that the module hooks.
    static class BootPreLoadManager { void preLoad() { ran++; } }
    static class HpSplashAd { void load(Object listener) { ran++; } }
    static class HwSplashManager { void start(Application app) { ran++; } }
    static class HpAdFloat { void loadData() { ran++; } }
    static class HpAdRvFloat { void loadData() { ran++; } }
    static class HpAdRvPopup { void loadData() { ran++; } }
    static class HpAdDialog { void loadData() { ran++; } }
    static class HpRvSearchIconAd { void loadData() { ran++; } }
    static class AdFeedPreLoadManager {
        void requestAfterPm(String page, int count, HashMap params) { ran++; }
        void start() { ran++; }
        void startCommonRatePreRequest() { ran++; }
    }
    static class HpFeedAd { void initShake() { ran++; } }
    static class AdRewardVideoManager { void load(Object listener) { ran++; } }
    static class AdDramaUnlockManager { void load(Object listener) { ran++; } }
    static class HpCsjAd { void loadRewardVideo(Object a, Object b, Object c, Object d, Object listener) { ran++; } }
    static class HpGdtAd { void loadRewardVideo(Object a, Object b, Object c, Object d, Object listener) { ran++; } }
    static class AdRewardVideo { void show(Object activity, Object listener) { ran++; } }
    static class AdColdStartRewardFreeDialogManager { void startPopupFlow(Object activity) { ran++; } }
    /**
     * loadListener is the field the interstitial load hook reads to tell the listener of the
     * failure.
     */
    static class HpInterstitialAdCore { Object loadListener; void loadFromNet() { ran++; } }
    static class HpInterstitialAd { void show(Object activity, Object listener) { ran++; } }
    static class HpCsjMallManager {
        void loadCsjMall(Object context, Object listener) { ran++; }
        void showCsjMallPage(Object context, String page, Object listener) { ran++; }
    }
    /** Stands for a target class whose loads and shows fail in the original. */
    static class Failing {
        /**
         * Counts before throwing, so a test can see that the original ran exactly once even though
         * it failed.
         */
        void load(Object listener) { ran++; throw new IllegalStateException(); }
        void show(Object activity, Object listener) { ran++; throw new IllegalStateException(); }
        void loadCsjMall(Object context, Object listener) { ran++; throw new IllegalStateException(); }
    }
    /**
     * Returns 'dialog' so that a replaced result is visible in the call string.
     */
    static class UpdateViewModel { Object showUpdateDialog(Object activity, String version, Object info) { ran++; return "dialog"; } }
    static class AdClipBoardManager { void configClipBoard() { ran++; } }
    static class HpAdBootLifecycle { void onResume(Object activity) { ran++; } }
    /**
     * Returns 'config', so a null result shows that the hook skipped the original.
     */
    static class FeedPageManager { Object getFeedConfig(String page, int index) { ran++; return "config"; } }
    static class HpAdRefresh {
        void loadData() { ran++; }
        void loadFromNet() { ran++; }
    }
    static class HpBannerAd { void loadFromNet() { ran++; } }
    static class HpMulBannerAd { void loadFromNet() { ran++; } }
}
