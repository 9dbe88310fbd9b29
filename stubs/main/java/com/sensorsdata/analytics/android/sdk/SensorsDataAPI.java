/*
 * Stand-in: a small working replacement of the analytics SDK (com.sensorsdata), written from the
 * calls that SensorDataBridge makes; not the vendor's code. Records go as JSON POSTs to serverURL.
 */
package com.sensorsdata.analytics.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";

    public enum DebugMode {
        /** Records are sent to be stored. */
        DEBUG_OFF,
        /** Records are sent to be checked only, marked with a "Dry-Run: true" header. */
        DEBUG_ONLY,
        /** Records are sent to be stored and each one is logged. */
        DEBUG_AND_TRACK
    }

    private static SensorsDataAPI sInstance;

    private final Context mContext;
    private final String mServerUrl;
    private final String mConfigureUrl;
    private final DebugMode mDebugMode;
    /** One thread sends the records in the order they were made. */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    /**
     * An unset id goes out as an empty string in this stub, where the Sensors Analytics SDK falls
     * back to an anonymous device id.
     */
    private volatile String mDistinctId = "";

    private SensorsDataAPI(Context context, String serverURL, String configureURL, DebugMode debugMode) {
        mContext = context.getApplicationContext();
        mServerUrl = serverURL;
        mConfigureUrl = configureURL;
        mDebugMode = debugMode;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverURL,
            String configureURL, DebugMode debugMode) {
        // Each call here replaces the instance; the Sensors Analytics SDK keeps the first instance
        // and returns it again.
        sInstance = new SensorsDataAPI(context, serverURL, configureURL, debugMode);
        return sInstance;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        return sInstance;
    }

    /** Sends $AppStart when an activity of the app starts and $AppEnd when it stops. */
    public void enableAutoTrack() {
        ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                send("track", "$AppStart", new JSONObject());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                send("track", "$AppEnd", new JSONObject());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void identify(String distinctId) throws InvalidDataException {
        requireText(distinctId, "distinct id");
        mDistinctId = distinctId;
    }

    public void track(String eventName, JSONObject properties) throws InvalidDataException {
        requireText(eventName, "event name");
        send("track", eventName, checkedProperties(properties));
    }

    public void profileSet(JSONObject properties) throws InvalidDataException {
        send("profile_set", null, checkedProperties(properties));
    }

    private static void requireText(String value, String what) throws InvalidDataException {
        if (value == null || value.isEmpty()) {
            throw new InvalidDataException("The " + what + " is empty.");
        }
    }

    private static JSONObject checkedProperties(JSONObject properties) throws InvalidDataException {
        JSONObject result = properties == null ? new JSONObject() : properties;
        for (Iterator<String> keys = result.keys(); keys.hasNext();) {
            requireText(keys.next(), "property key");
        }
        return result;
    }

    private void send(String type, String eventName, JSONObject properties) {
        final JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("event", eventName);
            record.put("distinct_id", mDistinctId);
            record.put("time", System.currentTimeMillis());
            record.put("properties", new JSONObject(properties.toString()));
        } catch (JSONException e) {
            Log.e(TAG, "Failed to build a record.", e);
            return;
        }
        if (mDebugMode == DebugMode.DEBUG_AND_TRACK) {
            Log.i(TAG, record.toString());
        }
        // Each record is posted at once as a plain JSON body in this stub, while the Sensors
        // Analytics SDK stores records locally and flushes them in batches.
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                post(record.toString());
            }
        });
    }

    private void post(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mServerUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (mDebugMode == DebugMode.DEBUG_ONLY) {
                connection.setRequestProperty("Dry-Run", "true");
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "The server answered " + code);
            }
            connection.disconnect();
        } catch (IOException e) {
            Log.e(TAG, "Failed to send a record.", e);
        }
    }
}
