package com.huawei.oversea.pay.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    /**
     * Closes the stream, if any; an IOException of closing is logged and swallowed.
     *
     * @param closeable stream, file or null
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                PayLogger.logError("IOException while closing");
            }
        }
    }

    /**
     * Same as close; named for callers that close in a finally block.
     *
     * @param closeable stream, file or null
     */
    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }
}
