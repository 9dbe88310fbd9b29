/*
 * Stand-in: a small local HTTPS server in place of the wallet's update server. It answers the
 * check, the file list and the package, all computed from the one package file it is given.
 * The host name the client names is pointed at 127.0.0.2 by JVM settings (jdk.net.hosts.file,
 * the trust store); binding port 443 needs root.
 */
package com.telvatia.citrusjoy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServer {
    public static final String HOST = "query.paycloud.example";
    public static final String BASE_PATH = "/wallet/";

    /** Counts every request received. */
    public final AtomicInteger requests = new AtomicInteger();

    private final File mPackage;
    private final int mVersionCode;
    private final HttpsServer mServer;
    private volatile CountDownLatch mPackageGate;

    public UpdateServer(File packageFile, int versionCode) throws IOException, GeneralSecurityException {
        mPackage = packageFile;
        mVersionCode = versionCode;
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** From now on the package is sent only once the returned latch is counted down. */
    public CountDownLatch holdPackage() {
        mPackageGate = new CountDownLatch(1);
        return mPackageGate;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try {
            if ("POST".equals(exchange.getRequestMethod()) && "/pay/v2/CheckEx.action".equals(path)) {
                body = check(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if ((BASE_PATH + "full/filelist.xml").equals(path)) {
                body = filelist();
            } else if ((BASE_PATH + "full/" + mPackage.getName()).equals(path)) {
                CountDownLatch gate = mPackageGate;
                if (gate != null) {
                    gate.await();
                }
                body = Files.readAllBytes(mPackage.toPath());
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException | GeneralSecurityException | InterruptedException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Status "0" with the component only when the installed version is below the served one. */
    private byte[] check(String request) throws JSONException {
        JSONObject component = new JSONObject(request).getJSONArray("components").getJSONObject(0);
        JSONObject response = new JSONObject();
        if (Integer.parseInt(component.getString("PackageVersionCode")) < mVersionCode) {
            response.put("status", "0").put("components", new JSONArray().put(new JSONObject()
                    .put("name", component.getString("PackageName"))
                    .put("version", String.valueOf(mVersionCode))
                    .put("versionID", String.valueOf(mVersionCode))
                    .put("description", "wallet update")
                    .put("createTime", String.valueOf(mPackage.lastModified()))
                    .put("url", "https://" + HOST + BASE_PATH)
                    .put("size", String.valueOf(mPackage.length()))));
        } else {
            response.put("status", "1");
        }
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] filelist() throws IOException, GeneralSecurityException {
        String sha256 = HexFormat.of().formatHex(
                MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(mPackage.toPath())));
        String xml = "<root><component><name>HiWallet</name><file>"
                + "<spath>" + mPackage.getName() + "</spath>"
                + "<size>" + mPackage.length() + "</size>"
                + "<sha256>" + sha256 + "</sha256>"
                + "<packageName>com.huawei.android.hwpay.global</packageName>"
                + "<packageType>full</packageType>"
                + "<versionName>" + mVersionCode + ".0</versionName>"
                + "<versionCode>" + mVersionCode + "</versionCode>"
                + "</file></component></root>";
        return xml.getBytes(StandardCharsets.UTF_8);
    }
}
