/*
 * Keeps a transition's listeners in a plain list, which a listener may leave on end or cancel.
 */
package unnamed;

import java.util.ArrayList;

public final class ViewTransition {
    public final ArrayList<TransitionListenerBase> listeners = new ArrayList<>();

    public final void removeListener(TransitionListenerBase listener) {
        this.listeners.remove(listener);
    }
}
