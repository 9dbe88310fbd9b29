package com.huawei.oversea.pay.util;

public final class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lowercase hex text of the bytes, two digits a byte.
     *
     * @param bytes bytes
     * @return String
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
        }
        return sb.toString();
    }
}
