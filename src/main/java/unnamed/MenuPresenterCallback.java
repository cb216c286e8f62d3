/*
 * MenuHoverListener subtype that adds no methods of its own.
 */
package unnamed;

public interface MenuPresenterCallback extends MenuHoverListener {
}
