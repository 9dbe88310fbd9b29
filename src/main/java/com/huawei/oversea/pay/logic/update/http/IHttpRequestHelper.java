package com.huawei.oversea.pay.logic.update.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * An interface of helper class which launches HTTP requests.
 */
public interface IHttpRequestHelper {
    /**
     * Error code succeed.
     */
    int HTTP_OK = HttpURLConnection.HTTP_OK;

    /**
     * Cancel launching requests immediately.
     */
    void cancel();

    /**
     * Returns true if cancel() is called on this instance, otherwise return false.
     * @return isCanceled
     */
    boolean isCanceled();

    /**
     * its a POST request.
     * @param httpUrl httpUrl
     * @param is is
     * @param os os
     * @return return code or other result
     * @throws CanceledException throw when cancel() called.
     * @throws IOException throw when error occurs.
     */
    int post(String httpUrl, InputStream is, OutputStream os) throws CanceledException, IOException;

    /**
     * its a GET  request.
     * @param httpUrl httpUrl
     * @param os os
     * @return return code or other result
     * @throws CanceledException throw when cancel() called.
     * @throws IOException throw when error occurs
     */
    int get(String httpUrl, OutputStream os) throws CanceledException, IOException;

    /**
     * close
     */
    void close();
}
