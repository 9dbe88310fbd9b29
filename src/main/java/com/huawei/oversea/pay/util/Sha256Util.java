/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as lowercase hex, or null when
 * the algorithm or encoding is unavailable.
 */
package com.huawei.oversea.pay.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256Util {
    /**
     * 代码中所有异常均在内部处理，避免上层实现重复的异常处理逻辑。
     *
     * @param str 待计算摘要的字符串
     * @return String
     */
    public static String sha256Hex(String str) {
        byte[] bytes;
        MessageDigest md;
        String signHex = null;
        try {
            bytes = str.getBytes("UTF-8");
            md = MessageDigest.getInstance("SHA-256");
            md.update(bytes);

            bytes = md.digest();

            int tempInt;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns the signed byte into 0..255, so toHexString does not produce a
                // sign-extended value such as ffffff80 for byte 0x80.
                tempInt = bytes[i] & 0xff;
                String hexVal = Integer.toHexString(tempInt);
                // Single-digit values are padded so every byte takes two characters: byte 0x0a
                // gives "a", written as "0a". The 32-byte digest therefore always becomes 64
                // characters.
                if (hexVal.length() == 1) {
                    sb.append("0").append(hexVal);
                } else {
                    sb.append(hexVal);
                }
            }
            signHex = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            PayLogger.logError("SHA256Util e= NoSuchAlgorithmException");
        } catch (UnsupportedEncodingException e) {
            PayLogger.logError("SHA256Util e= UnsupportedEncodingException");
        }
        return signHex;
    }
}
