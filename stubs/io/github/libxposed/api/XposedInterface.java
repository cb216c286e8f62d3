package io.github.libxposed.api;

/*
 * Stand-in for the Xposed framework API (io.github.libxposed.api, not served by any registry):
 * only the members that the project and its host part use.
 */
public interface XposedInterface {

    /** Runs in place of a hooked method; chain.proceed() runs the next hooker or the original. */
    interface Hooker {
        Object intercept(Chain chain) throws Throwable;
    }

    /** One call of a hooked method. */
    interface Chain {
        Object getArg(int index);

        Object getThisObject();

        Object proceed() throws Throwable;
    }
}
