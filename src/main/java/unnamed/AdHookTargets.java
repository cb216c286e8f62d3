/*
 * Holds the class-name lists used by the reward-video hooks, and installs one hook that skips a
 * class's no-argument loadFromNet under the banner scope. The path runs in order: resolve the
 * class through HookUtils, find loadFromNet by parameter count, then register a SkipLogHook. That
 * hook counts and logs each skipped call.
 */
package unnamed;

import com.dorvetec.app.DorveTecModule;

/**
 * The reward-video classes of AD-11 and the banner loadFromNet hook of AD-05.
 */
public final class AdHookTargets {
    /** Managers whose load(listener) starts a reward video or drama unlock. */
    public static final String[] MANAGER_CLASSES = {
            "com.hupu.adver_drama.rewardvideo.manager.AdRewardVideoManager",
            "com.hupu.adver_drama.unlock.AdDramaUnlockManager"};
    /** Ad networks' classes with loadRewardVideo(..., listener) of five parameters. */
    public static final String[] REWARD_AD_CLASSES = {
            "com.hupu.adver_drama.rewardvideo.sdk.HpCsjAd",
            "com.hupu.adver_drama.rewardvideo.sdk.HpGdtAd"};
    /** Classes with show(activity, listener). */
    public static final String[] REWARD_VIDEO_CLASSES = {
            "com.hupu.adver_drama.rewardvideo.AdRewardVideo"};

    /** Skips className's loadFromNet(), counted under AD-05; required picks requireClass over findClass. */
    public static void hookLoadFromNet(DorveTecModule module, ClassLoader loader, String className, boolean required) {
        HookScope scope = HookScope.BANNER_AD_BLOCK;
        // A missing class is reported under crit. when required and under skip. otherwise. Either
        // way null comes back and nothing is hooked.
        Class cls = required ? HookUtils.requireClass(module, scope, loader, className)
                : HookUtils.findClass(module, scope, loader, className);
        if (cls != null) {
            // The label is the simple class name plus "#loadFromNet", so "a.b.BannerX" gives
            // "BannerX#loadFromNet". A name with no dot keeps its whole text, because lastIndexOf
            // gives -1 and -1 + 1 is 0.
            String label = className.substring(className.lastIndexOf('.') + 1) + "#loadFromNet";
            // If no zero-parameter loadFromNet is declared, hookMethod records a skip instead of
            // hooking.
            HookUtils.hookMethod(module, scope, label, HookUtils.findMethodByArity(cls, "loadFromNet", 0),
                    new SkipLogHook(module, scope, label + " skipped", (byte) 1));
        }
    }
}
