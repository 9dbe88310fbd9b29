/*
 * Checks three utilities: FileDigest on an empty, a filled and a deleted file; Sha256Util's hex
 * output for "abc"; and PayLogger's tag and the caller suffix it adds to a message.
 */
package com.huawei.oversea.pay.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void fileDigestIsEmptyForAnEmptyOrMissingFile() throws Exception {
        File file = File.createTempFile("digest", ".bin");
        // A new temp file is empty and gives an empty array, the same as the deleted file below,
        // so empty and missing give the same result.
        assertArrayEquals(new byte[0], FileDigest.digestFile(file));
        byte[] content = new byte[10000];
        content[9999] = 7;
        Files.write(file.toPath(), content);
        // Compared with a MessageDigest SHA-256 over the same 10000 bytes.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(content), FileDigest.digestFile(file));
        file.delete();
        assertArrayEquals(new byte[0], FileDigest.digestFile(file));
    }

    @Test
    public void sha256HexPadsEachByteToTwoDigits() {
        // The expected hex has bytes below 0x10, such as 00, 01 and 03, that would lose a digit
        // without padding.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Sha256Util.sha256Hex("abc"));
    }

    @Test
    public void payLoggerNamesTheCallersFile() {
        PayLogger.logInfo("hello");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("overseaPay");
        ShadowLog.LogItem item = logs.get(logs.size() - 1);
        assertEquals(Log.INFO, item.type);
        // The message must keep its text first, followed by "[" and the calling file's name.
        assertTrue(item.msg, item.msg.startsWith("hello[") && item.msg.contains("(/UtilRulesTest.java:"));
    }
}
