/*
 * Callback contract for a transition's pause, resume, end and cancel; only end and cancel receive
 * the transition, so a listener can remove itself.
 */
package unnamed;

/** Hears a ViewTransition's events. */
public abstract class TransitionListenerBase {
    public abstract void onTransitionPause();

    public abstract void onTransitionResume();

    public abstract void onTransitionEnd(ViewTransition transition);

    public abstract void onTransitionCancel(ViewTransition transition);
}
