/*
 * Xposed hooker that replaces one of two app methods with a call that counts and logs the block,
 * then returns null.
 */
package unnamed;

import com.dorvetec.app.DorveTecModule;

import io.github.libxposed.api.XposedInterface;

/**
 * kind 1: FeedPageManager#getFeedConfig returns null, so the feed gets no ad config (AD-03);
 * kind 0: HpCsjMallManager#showCsjMallPage does not run (AD-13). Either call is counted.
 */
public final class FlagHook implements XposedInterface.Hooker {
    public final DorveTecModule module;
    public final byte kind;

    public FlagHook(DorveTecModule module, byte kind) {
        this.module = module;
        this.kind = kind;
    }

    public final Object intercept(XposedInterface.Chain chain) {
        // Any kind other than 1 takes the mall branch.
        if (kind == 1) {
            HookUtils.reportBlocked(module, HookScope.FEED_AD_FILTER, "FeedPageManager#getFeedConfig -> null");
        } else {
            HookUtils.reportBlocked(module, HookScope.CSJ_MALL_AD_BLOCK, "HpCsjMallManager#showCsjMallPage skipped");
        }
        // The chain is never proceeded, so the original method body does not run and its caller
        // receives null.
        return null;
    }
}
