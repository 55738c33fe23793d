// Stand-in for the device SDK (com.android.chileaf, not served): byte helpers for building command frames.
package com.android.chileaf.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class HexUtil {

    /** Each value keeps its low 8 bits. */
    public static byte[] compose(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    public static byte[] compose(byte... values) {
        return values.clone();
    }

    public static byte[] append(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static byte[] append(byte[] first, byte last) {
        return append(first, new byte[]{last});
    }

    /** Puts one byte (the low 8 bits of first) before the array. */
    public static byte[] append(int first, byte[] rest) {
        return append(new byte[]{(byte) first}, rest);
    }

    /** Joins two arrays into unsigned values, ready for a command's int arguments. */
    public static int[] append2Int(byte[] first, byte[] second) {
        byte[] joined = append(first, second);
        int[] result = new int[joined.length];
        for (int i = 0; i < joined.length; i++) {
            result[i] = joined[i] & 0xFF;
        }
        return result;
    }

    /** UTF-8 bytes of the text, followed by a 0 byte when terminated is true. */
    public static byte[] encodeString(String text, boolean terminated) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return terminated ? append(bytes, (byte) 0) : bytes;
    }

    public static byte[] stringToBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Bytes from start (inclusive) to end (exclusive). */
    public static byte[] subByte(byte[] bytes, int start, int end) {
        return Arrays.copyOfRange(bytes, start, end);
    }
}
