/*
 * Finds field offsets in one FlatBuffers table through the table's vtable.
 */
package unnamed;

import java.nio.ByteBuffer;

/** A flatbuffer table at tablePosition in a little-endian buffer. */
public final class MetadataTable {
    public final ByteBuffer buffer;
    public final int tablePosition;

    public MetadataTable(ByteBuffer buffer, int tablePosition) {
        this.buffer = buffer;
        this.tablePosition = tablePosition;
    }

    /** The field's offset from tablePosition, read from the vtable; 0 when absent. */
    public final int fieldOffset(int vtableOffset) {
        // The int at the table start is the distance back to the vtable. A table at 100 holding 12
        // has its vtable at 88.
        int vtable = this.tablePosition - this.buffer.getInt(this.tablePosition);
        // The vtable's first short is its size, so an offset at or past it means the field is
        // absent.
        return vtableOffset < this.buffer.getShort(vtable) ? this.buffer.getShort(vtable + vtableOffset) : 0;
    }
}
