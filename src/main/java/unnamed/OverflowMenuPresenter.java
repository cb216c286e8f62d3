/*
 * Plain holder of a menu, its view, the overflow popup and a posted open task; every field starts
 * null.
 */
package unnamed;

import android.view.View;

/** Presents a menu in menuView with an overflow popup; pendingOpenTask is the posted open. */
public final class OverflowMenuPresenter {
    public MenuBuilder menu;
    public View menuView;
    public OverflowPopup overflowPopup;
    public Runnable pendingOpenTask;
}
