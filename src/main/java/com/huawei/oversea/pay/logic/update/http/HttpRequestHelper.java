/*
 * Runs HTTP GET and POST requests for the update flow, with a fresh HttpURLConnection per request.
 * The connection is kept in mConnection so that cancel(), called from another thread, can set the
 * flag and disconnect it. The flag is checked before sending, after each chunk read and when an
 * IOException arrives, and in each of these cases it surfaces as CanceledException. The flag stays
 * set until close(), so after a cancel, close() must run before the next request, or that request
 * fails at once.
 */
package com.huawei.oversea.pay.logic.update.http;

import com.huawei.oversea.pay.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Launches one HTTP request at a time over HttpURLConnection; https goes through TLSv1.2.
 */
public class HttpRequestHelper implements IHttpRequestHelper {
    /**
     * Copy chunk size; a cancel is noticed after at most one more chunk.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Set by cancel() from any thread; close() clears it, so the next request runs again.
     */
    private volatile boolean mIsCanceled = false;

    /**
     * Volatile so that cancel() on another thread sees the connection the request thread just
     * opened.
     */
    private volatile HttpURLConnection mConnection;

    @Override
    public void cancel() {
        // The flag is set before disconnecting, so the IOException the disconnect causes finds it
        // set and becomes a CanceledException.
        mIsCanceled = true;
        // Cutting the connection ends a read that blocks on the network.
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public boolean isCanceled() {
        return mIsCanceled;
    }

    @Override
    public int post(String httpUrl, InputStream is, OutputStream os) throws CanceledException, IOException {
        // With a null stream, this goes through request as a GET.
        return request(httpUrl, is, os);
    }

    @Override
    public int get(String httpUrl, OutputStream os) throws CanceledException, IOException {
        return request(httpUrl, null, os);
    }

    @Override
    public void close() {
        // The reference is cleared before disconnecting, so a later cancel() can't disconnect a
        // connection that has already been closed.
        HttpURLConnection connection = mConnection;
        mConnection = null;
        if (connection != null) {
            connection.disconnect();
        }
        mIsCanceled = false;
    }

    /**
     * POSTs body when it is not null, else GETs; on 200 the response body is copied into os.
     */
    private int request(String httpUrl, InputStream body, OutputStream os) throws CanceledException, IOException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(httpUrl).openConnection();
            // The connection is published before the flag check, so a cancel that lands after this
            // line can still disconnect it.
            mConnection = connection;
            checkCanceled();
            if (connection instanceof HttpsURLConnection) {
                // When newInstance returns null, the connection keeps the platform's default
                // socket factory.
                TLSSocketFactory factory = TLSSocketFactory.newInstance();
                if (factory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                }
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // The body is fully written and the stream closed before getResponseCode, which
                // then sends the request and reads the reply.
                OutputStream out = connection.getOutputStream();
                try {
                    copy(body, out);
                } finally {
                    IoUtils.close(out);
                }
            }
            int code = connection.getResponseCode();
            // Any other code is returned without reading the body, and os is left untouched.
            if (code == HTTP_OK) {
                InputStream in = connection.getInputStream();
                try {
                    copy(in, os);
                } finally {
                    IoUtils.close(in);
                }
            }
            // The connection stays open in mConnection until close() or cancel() disconnects it.
            return code;
        } catch (IOException e) {
            // A connection cut by cancel() surfaces here.
            checkCanceled();
            throw e;
        }
    }

    private void copy(InputStream in, OutputStream out) throws CanceledException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            // Checked between the read and the write, so a chunk read after a cancel is never
            // written to out.
            checkCanceled();
            out.write(buffer, 0, count);
        }
    }

    private void checkCanceled() throws CanceledException {
        if (mIsCanceled) {
            throw new CanceledException("The request is canceled.");
        }
    }
}
