package unnamed;

/** The view owning ParcelableSavedState; it only lends its class loader. */
public final class SavedStateOwner {
}
