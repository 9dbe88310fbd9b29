/*
 * SSLSocketFactory that hands every socket request to the factory of one SSLContext created for
 * TLSv1.2. The private constructor builds that context. newInstance is the only public way to get
 * an instance, and it turns construction failures into a logged null result. The createSocket
 * overloads pass their arguments through unchanged.
 */
package com.huawei.oversea.pay.logic.update.http;

import com.huawei.oversea.pay.util.PayLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL socket factory using TLSv1.2
 */
final class TLSSocketFactory extends SSLSocketFactory {
    private static final String TAG = "TLSSocketFactory";
    /**
     * Created once per factory and then shared by every socket it creates.
     */
    private final SSLContext mSSLContext;

    /**
     * Returns null when TLSv1.2 is unavailable or the context cannot be initialized, so callers
     * must check for null before using the result.
     */
    public static TLSSocketFactory newInstance() {
        try {
            return new TLSSocketFactory();
        } catch (KeyManagementException e) {
            PayLogger.logTagged(TAG, "Failed to new TLSSocketFactory instance.");
        } catch (NoSuchAlgorithmException e) {
            PayLogger.logTagged(TAG, "Failed to new TLSSocketFactory instance." + e);
        }

        return null;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        // Asks the context for its socket factory on each call and uses the host and port exactly
        // as given.
        return this.mSSLContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return this.mSSLContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return this.mSSLContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public final Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
        return this.mSSLContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket; autoClose decides whether closing the SSL socket also
        // closes that underlying socket.
        return this.mSSLContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        // Reports no cipher suites through this factory; the suites the sockets actually use come
        // from the context's own factory.
        return new String[0];
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return new String[0];
    }

    private TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException when no provider offers TLSv1.2, and init may throw
        // KeyManagementException; newInstance catches both.
        mSSLContext = SSLContext.getInstance("TLSv1.2");
        // Null trust managers select the platform's default certificate validation.
        mSSLContext.init(null, null, null);
    }
}
