/*
 * Keeps hooks in a static in-process map and runs them only when callHooked is called, unlike the
 * framework, which intercepts the target's own calls.
 */
package io.github.libxposed.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the Xposed framework API (io.github.libxposed.api, not served by any registry):
 * only the members that the project calls, plus the host side (callHooked, LOG, reset) with which
 * the module example and the tests play the framework and the target app.
 */
public abstract class XposedModule implements XposedModuleInterface {
    private static final Map<Method, List<XposedInterface.Hooker>> HOOKS = new ConcurrentHashMap<>();

    /** Host side: the lines the module logged, "priority tag message". */
    public static final List<String> LOG = new CopyOnWriteArrayList<>();

    public final void log(int priority, String tag, String message) {
        LOG.add(priority + " " + tag + " " + message);
    }

    public final void log(int priority, String tag, String message, Throwable throwable) {
        log(priority, tag, message + ": " + throwable);
    }

    /**
     * Always 100 here, whereas the framework reports its own API version.
     */
    public final int getApiVersion() {
        return 100;
    }

    public final long getFrameworkProperties() {
        return 0L;
    }

    /** Registers hooker for method; later hookers run inside earlier ones. */
    public void hook(Method method, XposedInterface.Hooker hooker) {
        HOOKS.computeIfAbsent(method, m -> new CopyOnWriteArrayList<>()).add(hooker);
    }

    /**
     * Host side: calls method on thisObject (null for a static one) as the target app would,
     * through its hookers; the last proceed() runs the original by reflection.
     */
    public static Object callHooked(Method method, Object thisObject, Object... args) throws Throwable {
        return chain(HOOKS.getOrDefault(method, List.of()), 0, method, thisObject, args).proceed();
    }

    /** Host side: forgets every hook and log line. */
    public static void reset() {
        HOOKS.clear();
        LOG.clear();
    }

    private static XposedInterface.Chain chain(List<XposedInterface.Hooker> hookers, int index,
            Method method, Object thisObject, Object[] args) {
        return new XposedInterface.Chain() {
            public Object getArg(int i) {
                return args[i];
            }

            public Object getThisObject() {
                return thisObject;
            }

            public Object proceed() throws Throwable {
                if (index < hookers.size()) {
                    return hookers.get(index).intercept(chain(hookers, index + 1, method, thisObject, args));
                }
                method.setAccessible(true);
                try {
                    return method.invoke(thisObject, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
    }
}
