/*
 * Computes a file's SHA-256 digest by streaming it in 4096-byte chunks, and returns an empty array
 * instead of throwing when anything fails.
 */
package com.huawei.oversea.pay.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileDigest {

    /**
     * SHA-256 digest of a file; an empty array if the file is empty or cannot be read.
     *
     * @param file file
     * @return byte[]
     */
    public static byte[] digestFile(File file) {
        InputStream inputstream = null;
        byte[] abyte = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Counting the bytes read lets an empty file be told apart from one with data. An
            // empty file hits -1 on the first read, leaves total at 0, and returns an empty array
            // rather than the digest of zero bytes.
            int total = 0;

            inputstream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputstream.read(buffer)) != -1) {
                total += count;
                digest.update(buffer, 0, count);
            }

            // Because failures also return an empty array, a caller cannot tell an empty file from
            // an unreadable or missing one.
            if (total > 0) {
                abyte = digest.digest();
            } else {
                abyte = new byte[0];
            }
        } catch (NoSuchAlgorithmException e) {
            PayLogger.logError("NoSuchAlgorithmException");
            abyte = new byte[0];
        } catch (FileNotFoundException e) {
            PayLogger.logError("FileNotFoundException");
            abyte = new byte[0];
        } catch (IOException e) {
            PayLogger.logError("IOException");
            abyte = new byte[0];
        } finally {
            // Runs on success and on every caught failure, so the stream opened on the file is
            // closed either way.
            IoUtils.closeQuietly(inputstream);
        }
        return abyte;
    }
}
