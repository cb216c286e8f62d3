/*
 * Parcelable creator whose kind byte picks both the type it builds and the type of array it
 * allocates.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator chosen by kind: 4 ParcelableSavedState, otherwise ParcelableText. */
public class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final byte kind;

    public ParcelCreator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        // Kind 4 passes the class loader on to ParcelableSavedState. Any other kind builds
        // ParcelableText and ignores the loader.
        return this.kind == 4 ? new ParcelableSavedState(parcel, loader) : new ParcelableText(parcel);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Delegates with a null loader, so both entry points choose the type the same way.
        return createFromParcel(parcel, null);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.kind == 4 ? new ParcelableSavedState[size] : new ParcelableText[size];
    }
}
