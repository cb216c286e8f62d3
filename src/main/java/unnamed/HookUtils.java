/*
 * Shared helpers for the hook installers. Classes come from the target app's class loader. Methods
 * are looked up either by exact signature or by name plus parameter count. hookMethod either
 * registers a hooker or records a skip. Missing pieces are logged and sent to StatusReporter under
 * crit. or skip., and blocked calls are counted under hit. Listener notification calls a failure
 * callback by reflection, passing the target's no-ad code.
 */
package unnamed;

import android.util.Log;

import com.dorvetec.app.DorveTecModule;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Method;

/**
 * Class and method lookups, hook registration and status reporting for the installers and hookers.
 */
public class HookUtils {
    private static final String TAG = "DorveTec";

    /** A class the scope needs: when missing it is reported under crit. and null is returned. */
    public static Class requireClass(DorveTecModule module, HookScope scope, ClassLoader loader, String name) {
        try {
            // Only ClassNotFoundException is caught; other loading errors reach the caller.
            return loader.loadClass(name);
        } catch (ClassNotFoundException e) {
            module.log(Log.ERROR, TAG, scope.id + " required class missing: " + name);
            StatusReporter.crit(scope, name);
            return null;
        }
    }

    /** An optional class: when missing it is reported under skip. and null is returned. */
    public static Class findClass(DorveTecModule module, HookScope scope, ClassLoader loader, String name) {
        try {
            return loader.loadClass(name);
        } catch (ClassNotFoundException e) {
            module.log(Log.WARN, TAG, scope.id + " optional class missing: " + name);
            StatusReporter.skip(scope, name);
            return null;
        }
    }

    /** The declared method, or null; hookMethod reports a null method. */
    public static Method findMethod(DorveTecModule module, HookScope scope, Class cls, String name, Class... types) {
        try {
            // getDeclaredMethod sees only methods declared on cls itself, not inherited ones.
            return cls.getDeclaredMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The first declared method of that name taking n parameters, or null. */
    public static Method findMethodByArity(Class cls, String name, int n) {
        // getDeclaredMethods returns no fixed order, so among overloads of equal arity the one
        // picked is not fixed.
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == n) {
                return method;
            }
        }
        return null;
    }

    /** Registers hooker through the framework; a missing (null) method is reported under skip. */
    public static void hookMethod(DorveTecModule module, HookScope scope, String label, Method method,
            XposedInterface.Hooker hooker) {
        // A null from findMethod or findMethodByArity lands here, so callers can pass a lookup
        // result straight in.
        if (method == null) {
            module.log(Log.WARN, TAG, scope.id + " method missing: " + label);
            StatusReporter.skip(scope, label);
            return;
        }
        module.hook(method, hooker);
        module.log(Log.INFO, TAG, scope.id + " hooked " + label);
    }

    /** Counts a blocked call for the scope and logs it. */
    public static void reportBlocked(DorveTecModule module, HookScope scope, String message) {
        // The hit is counted before logging. hit synchronizes on StatusReporter, so blocks from
        // several threads are all counted.
        StatusReporter.hit(scope);
        module.log(Log.INFO, TAG, scope.id + " " + message);
    }

    /** Tells the mall listener that its load failed; false when it could not be told. */
    public static boolean notifyCsjMallLoadFailed(Object listener, ClassLoader loader) {
        return notifyFailed(listener, "loadFail", loader, "mall ad blocked");
    }

    /** The target's "no ad" code (AdErrorCode.NO_AD), -1 where it lacks one; throws if that is no int. */
    public static int resolveErrorCode(ClassLoader loader) {
        try {
            // The class or field being absent or inaccessible ends in the -1 fallback.
            return loader.loadClass("com.hupu.adver_base.AdErrorCode").getField("NO_AD").getInt(null);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    /** Calls listener.method(errorCode, message); false when that fails. */
    static boolean notifyFailed(Object listener, String method, ClassLoader loader, String message) {
        try {
            // getMethod finds only public methods, inherited ones included, taking (int, String).
            // A null listener throws here and yields false.
            Method callback = listener.getClass().getMethod(method, Integer.TYPE, String.class);
            // Lets invoke succeed when the method is public but its declaring class is not.
            callback.setAccessible(true);
            // The error code is resolved again on each call, from the loader passed in.
            callback.invoke(listener, resolveErrorCode(loader), message);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
