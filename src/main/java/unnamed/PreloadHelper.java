/*
 * Installs the cold-splash ad hook and offers reflection helpers for the splash path. An instance
 * only keeps the last typeface passed to onTypefaceLoaded.
 */
package unnamed;

import android.graphics.Typeface;

import com.dorvetec.app.DorveTecModule;

/**
 * The splash ad hook of AD-01 and its helpers; an instance receives a loaded typeface.
 */
public final class PreloadHelper {
    public Typeface typeface;

    public final void onTypefaceLoaded(Typeface t) {
        typeface = t;
    }

    /** Hooks the splash ad's load(listener) with AdBlockHooker kind 3. */
    public static void hookSplashAd(DorveTecModule module, ClassLoader loader) {
        // Optional lookup: a missing splash class is recorded under skip. for AD-01, and nothing
        // is hooked.
        Class cls = HookUtils.findClass(module, HookScope.SPLASH_COLD, loader, "com.hupu.adver_boot.sdk.HpSplashAd");
        if (cls != null) {
            // The first declared load taking one parameter is hooked; if none exists, hookMethod
            // records a skip.
            HookUtils.hookMethod(module, HookScope.SPLASH_COLD, "HpSplashAd#load",
                    HookUtils.findMethodByArity(cls, "load", 1), new AdBlockHooker(loader, module, (byte) 3));
        }
    }

    /** Tells the splash listener that its load failed; false when it could not be told. */
    public static boolean notifySplashLoadFailed(Object listener, ClassLoader loader) {
        return HookUtils.notifyFailed(listener, "loadFail", loader, "splash ad blocked");
    }

    /** kotlin.Unit.INSTANCE as the loader sees it; null where the loader has none. */
    public static Object resolveUnit(ClassLoader loader) {
        try {
            // forName with initialize true runs kotlin.Unit's static setup in that loader before
            // INSTANCE is read. A missing class or field yields null.
            return Class.forName("kotlin.Unit", true, loader).getField("INSTANCE").get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
