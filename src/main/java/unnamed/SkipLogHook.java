/*
 * General hooker for any call that should be suppressed under a given scope with a fixed log
 * message.
 */
package unnamed;

import com.dorvetec.app.DorveTecModule;

import io.github.libxposed.api.XposedInterface;

/**
 * Skips the hooked call (it returns null), counting it for the scope and logging the message. The
 * callers pass kind 0 for loadData and 1 for the other calls; both are skipped alike.
 */
public final class SkipLogHook implements XposedInterface.Hooker {
    public final DorveTecModule module;
    public final HookScope scope;
    public final String message;

    public SkipLogHook(DorveTecModule module, HookScope scope, String message, byte kind) {
        this.module = module;
        this.scope = scope;
        this.message = message;
    }

    public final Object intercept(XposedInterface.Chain chain) {
        // The chain is never proceeded, so the hooked method body does not run; each call adds one
        // hit to the scope.
        HookUtils.reportBlocked(module, scope, message);
        return null;
    }
}
