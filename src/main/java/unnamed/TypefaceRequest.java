package unnamed;

/** A pending typeface load; receiver (a PreloadHelper) gets the result. */
public final class TypefaceRequest {
    public Object receiver;
}
