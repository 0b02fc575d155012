/*
 * Serializes fields into a Parcel as tagged records. Each field starts with a header int whose low
 * 16 bits hold the field id and whose high 16 bits hold the byte length, or else 0xffff followed
 * by a separate length int. Fixed-size values write their length up front, while variable-size
 * values reserve a zero length slot, write the data, then seek back to patch in the real size. A
 * whole object is framed the same way: call beginHeader, write its fields, then pass the returned
 * position to finishHeader. Field ids must fit in 16 bits, because the high half of the header
 * carries the length or the marker.
 */
package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes out fields in SafeParcels.
 */
public class SafeParcelWriter {
    /**
     * Opens the outer frame with the fixed id 20293. The returned position must later be passed to
     * finishHeader.
     */
    public static int beginHeader(Parcel parcel) {
        return writeSizeSlot(parcel, 20293);
    }

    /**
     * Writes the number of bytes written since beginHeader into the frame's length slot.
     */
    public static void finishHeader(Parcel parcel, int sizeSlot) {
        fillInSize(parcel, sizeSlot);
    }


    public static void writeBoolean(Parcel parcel, int fieldId, boolean val) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(val ? 1 : 0);
    }


    public static void writeBundle(Parcel parcel, int fieldId, Bundle bundle,
                                   boolean writeNull) {
        if (bundle == null) {
            // A null field is either skipped entirely or, with writeNull, written as a header with
            // length 0, so a reader sees the id with no data. The other nullable writers behave
            // the same way.
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int position = writeSizeSlot(parcel, fieldId);
        parcel.writeBundle(bundle);
        fillInSize(parcel, position);
    }


    public static void writeByteArray(Parcel parcel, int fieldId, byte[] val,
                                      boolean writeNull) {
        if (val == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int sizeSlot = writeSizeSlot(parcel, fieldId);
        parcel.writeByteArray(val);
        fillInSize(parcel, sizeSlot);
    }


    public static void writeFloat(Parcel parcel, int fieldId, float val) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeFloat(val);
    }


    public static void writeBinder(Parcel parcel, int fieldId, IBinder val,
                                   boolean writeNull) {
        if (val == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int sizeSlot = writeSizeSlot(parcel, fieldId);
        parcel.writeStrongBinder(val);
        fillInSize(parcel, sizeSlot);
    }


    public static void writeInt(Parcel parcel, int fieldId, int val) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(val);
    }


    public static void writeIntegerList(
            Parcel parcel, int fieldId, List<Integer> val, boolean writeNull) {
        if (val == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }

        int position = writeSizeSlot(parcel, fieldId);
        int size = val.size();
        // The element count goes first inside the framed region, followed by one int per element.
        // A null element throws NullPointerException when it is unboxed.
        parcel.writeInt(size);
        for (int i = 0; i < size; ++i) {
            parcel.writeInt(val.get(i));
        }
        fillInSize(parcel, position);
    }


    public static void writeLong(Parcel parcel, int fieldId, long val) {
        writeHeader(parcel, fieldId, 8);
        parcel.writeLong(val);
    }


    public static void writeParcelable(
            Parcel parcel, int fieldId, Parcelable p, int flags, boolean writeNull) {
        if (p == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int position = writeSizeSlot(parcel, fieldId);
        p.writeToParcel(parcel, flags);
        fillInSize(parcel, position);
    }


    public static void writeString(Parcel parcel, int fieldId, String val, boolean writeNull) {
        if (val == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int position = writeSizeSlot(parcel, fieldId);
        parcel.writeString(val);
        fillInSize(parcel, position);
    }


    public static void writeStringArray(
            Parcel parcel, int fieldId, String[] val, boolean writeNull) {
        if (val == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int position = writeSizeSlot(parcel, fieldId);
        parcel.writeStringArray(val);
        fillInSize(parcel, position);
    }


    public static void writeStringList(
            Parcel parcel, int fieldId, List<String> val, boolean writeNull) {
        if (val == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int position = writeSizeSlot(parcel, fieldId);
        parcel.writeStringList(val);
        fillInSize(parcel, position);
    }


    public static <T extends Parcelable> void writeParcelableArray(
            Parcel parcel, int fieldId, T[] val, int parcelableFlags, boolean writeNull) {
        if (val == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int position = writeSizeSlot(parcel, fieldId);
        int itemCount = val.length;
        // After the item count, each array slot is written as 0 for null or as a length-prefixed
        // item.
        parcel.writeInt(itemCount);
        for (int i = 0; i < itemCount; i++) {
            T item = val[i];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                writeLengthPrefixed(parcel, item, parcelableFlags);
            }
        }
        fillInSize(parcel, position);
    }

    /**
     * Write an extended header for the given field id with an empty size slot
     * and return the position right after it.
     */
    private static int writeSizeSlot(Parcel parcel, int fieldId) {
        // The 0xffff marker in the high half tells the reader that a full length int follows. That
        // int starts at 0 and is patched later by fillInSize.
        parcel.writeInt(fieldId | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Write a header for the given field id and length.  This identifies
     * the data that follows in the parcel.
     */
    private static void writeHeader(Parcel parcel, int fieldId, int length) {
        // Lengths below 65535 are packed into the header itself, so field 3 with length 4 becomes
        // 0x00040003. Larger lengths use the 0xffff marker plus a length int.
        if (length >= 65535) {
            parcel.writeInt(fieldId | 0xffff0000);
            parcel.writeInt(length);
        } else {
            parcel.writeInt(fieldId | (length << 16));
        }
    }

    /**
     * Write the item preceded by a slot that is then filled with the length
     * of the written item.
     */
    private static <T extends Parcelable> void writeLengthPrefixed(
            Parcel parcel, T item, int parcelableFlags) {
        // Example: with the slot at 40 and item data from 44 to 60, 16 is written at 40 and the
        // position returns to 60 for the next write.
        int lengthSlot = parcel.dataPosition();
        parcel.writeInt(1);
        int start = parcel.dataPosition();
        item.writeToParcel(parcel, parcelableFlags);
        int end = parcel.dataPosition();
        parcel.setDataPosition(lengthSlot);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * Place the written size of the data into the slot that has been reserved
     * for it in the {@code sizeSlot}
     */
    private static void fillInSize(Parcel parcel, int sizeSlot) {
        int currentPos = parcel.dataPosition();
        // The reserved slot sits 4 bytes before sizeSlot. Example: with the header at 92, the slot
        // at 96, sizeSlot 100 and data ending at 124, 24 is written at 96 and the position returns
        // to 124.
        parcel.setDataPosition(sizeSlot - 4);
        parcel.writeInt(currentPos - sizeSlot);
        parcel.setDataPosition(currentPos);
    }
}
