/*
 * Xposed hooker for reward-video show calls: it fails the listener and counts the block.
 */
package unnamed;

import com.dorvetec.app.DorveTecModule;

import io.github.libxposed.api.XposedInterface;

/**
 * Blocks a reward video's show(activity, listener) (AD-11): the listener, if any, is told the show
 * failed, and show does not run. The callers pass kind 1 only; it makes no difference.
 */
public final class ShowHook implements XposedInterface.Hooker {
    public final DorveTecModule module;
    public final String label;

    public ShowHook(DorveTecModule module, String label, byte kind) {
        this.module = module;
        this.label = label;
    }

    public final Object intercept(XposedInterface.Chain chain) {
        // Argument 1 is the listener. The error code is resolved through the hooked object's own
        // class loader, since this hooker stores no loader.
        HookUtils.notifyFailed(chain.getArg(1), "onShowFail",
                chain.getThisObject().getClass().getClassLoader(), "reward video blocked");
        HookUtils.reportBlocked(module, HookScope.REWARD_VIDEO_BLOCK, label + " blocked");
        // Returning null without proceeding keeps show from running.
        return null;
    }
}
