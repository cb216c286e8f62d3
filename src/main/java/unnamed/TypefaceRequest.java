/*
 * Holds the PreloadHelper that a DispatchTask gives a loaded typeface to.
 */
package unnamed;

/** A pending typeface load; receiver gets the result. */
public final class TypefaceRequest {
    public PreloadHelper receiver;
}
