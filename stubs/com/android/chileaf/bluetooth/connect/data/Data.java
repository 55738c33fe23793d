// Stand-in for the device SDK (com.android.chileaf, not served): a characteristic value with typed reads.
package com.android.chileaf.bluetooth.connect.data;

import com.android.chileaf.bluetooth.connect.utils.ParserUtils;

public class Data {
    /** Format codes as in BluetoothGattCharacteristic: low nibble is the size in bytes. */
    public static final int FORMAT_UINT8 = 0x11;
    public static final int FORMAT_UINT16 = 0x12;
    public static final int FORMAT_UINT32 = 0x14;

    private final byte[] mValue;

    public Data(byte[] value) {
        mValue = value != null ? value : new byte[0];
    }

    public byte[] getValue() {
        return mValue;
    }

    public int size() {
        return mValue.length;
    }

    /** Unsigned little-endian value at offset (as Bluetooth sends numbers), or null past the end. */
    public Integer getIntValue(int format, int offset) {
        int length = format & 0x0F;
        if (offset < 0 || offset + length > mValue.length) {
            return null;
        }
        int result = 0;
        for (int i = length - 1; i >= 0; i--) {
            result = (result << 8) | (mValue[offset + i] & 0xFF);
        }
        return result;
    }

    @Override
    public String toString() {
        return ParserUtils.parse(mValue);
    }
}
