/*
 * Xposed hooker for a reward-video load: it fails the listener, counts the block and returns null.
 */
package unnamed;

import com.dorvetec.app.DorveTecModule;

import io.github.libxposed.api.XposedInterface;

/**
 * Blocks a reward-video load (AD-11): the listener at argIndex, if any, is told the load failed,
 * and the load does not run.
 */
public final class LoadHook implements XposedInterface.Hooker {
    public final int argIndex;
    public final ClassLoader classLoader;
    public final DorveTecModule module;
    public final String label;

    public LoadHook(int argIndex, ClassLoader classLoader, DorveTecModule module, String label) {
        this.argIndex = argIndex;
        this.classLoader = classLoader;
        this.module = module;
        this.label = label;
    }

    public final Object intercept(XposedInterface.Chain chain) {
        // argIndex picks which argument is the listener. If that argument is null or has no
        // loadFail(int, String), notifyFailed returns false and the block still counts.
        HookUtils.notifyFailed(chain.getArg(argIndex), "loadFail", classLoader, "reward video blocked");
        HookUtils.reportBlocked(module, HookScope.REWARD_VIDEO_BLOCK, label + " blocked");
        // Not proceeding the chain keeps the load from running; the caller receives null.
        return null;
    }
}
