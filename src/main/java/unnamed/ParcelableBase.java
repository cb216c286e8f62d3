/*
 * Abstract Parcelable base with no fields of its own: it writes nothing, and its parcel
 * constructor reads nothing.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Base of a Parcelable whose subclass writes and reads its own fields. */
public abstract class ParcelableBase implements Parcelable {
    public ParcelableBase() {
    }

    public ParcelableBase(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are in the parcelled content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
