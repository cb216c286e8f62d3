/*
 * Pairs a view, wrapped in its own new Owner, with the visibility it should end in; a DispatchTask
 * built with an EffectsController and an operation list applies it.
 */
package unnamed;

import android.view.View;

/** A pending change of owner.view to finalState (a visibility). */
public final class ViewOperation {
    public final Owner owner;
    public final int finalState;

    public ViewOperation(View view, int finalState) {
        this.owner = new Owner(view);
        this.finalState = finalState;
    }

    public static final class Owner {
        public final View view;

        public Owner(View view) {
            this.view = view;
        }
    }
}
