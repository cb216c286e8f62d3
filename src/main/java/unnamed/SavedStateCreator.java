/*
 * ParcelCreator subclass that only passes its kind byte on.
 */
package unnamed;

public final class SavedStateCreator extends ParcelCreator {
    public SavedStateCreator(byte kind) {
        super(kind);
    }
}
