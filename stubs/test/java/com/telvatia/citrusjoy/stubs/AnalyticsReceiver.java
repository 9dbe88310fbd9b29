/*
 * Stand-in: a small local receiver in place of the analytics server. It keeps each record that
 * the SDK replacement POSTs, with its dry-run mark, for the caller to read.
 */
package com.telvatia.citrusjoy.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReceiver {

    /** One received record: its JSON body and whether it came marked "Dry-Run: true". */
    public static final class Record {
        public final JSONObject body;
        public final boolean dryRun;

        Record(JSONObject body, boolean dryRun) {
            this.body = body;
            this.dryRun = dryRun;
        }
    }

    private final List<Record> mRecords = new ArrayList<Record>();
    private final HttpServer mServer;

    public AnalyticsReceiver() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int code = 200;
            try {
                Record record = new Record(new JSONObject(body),
                        "true".equals(exchange.getRequestHeaders().getFirst("Dry-Run")));
                synchronized (mRecords) {
                    mRecords.add(record);
                    mRecords.notifyAll();
                }
            } catch (JSONException e) {
                code = 400;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/sa";
    }

    /** Waits up to ten seconds for count records, then returns all received so far. */
    public List<Record> await(int count) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        synchronized (mRecords) {
            while (mRecords.size() < count && System.nanoTime() < end) {
                mRecords.wait(100);
            }
            return new ArrayList<Record>(mRecords);
        }
    }

    public void stop() {
        mServer.stop(0);
    }
}
