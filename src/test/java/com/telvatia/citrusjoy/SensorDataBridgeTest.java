/*
 * Tests SensorDataBridge's returned text and the JSON records the SDK replacement posts to a local
 * AnalyticsReceiver, which is new for each test and stopped afterwards. Every test first calls
 * initSensorData with the receiver's URL and a distinct id; records then carry that id. The tests
 * cover events, profiles, how debug modes map to dry-run, and input the SDK refuses.
 */
package com.telvatia.citrusjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvatia.citrusjoy.stubs.AnalyticsReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensorDataBridgeTest {
    private AnalyticsReceiver receiver;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        receiver = new AnalyticsReceiver();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        receiver.stop();
    }

    /**
     * Arguments are taken as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    private static HashMap<String, String> map(String... keyValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void initThenTrackEventSendsTheEventWithItsPropertiesAndTheDeviceId() throws Exception {
        assertEquals("SensorData: Init",
                SensorDataBridge.initSensorData(receiver.url(), "", 0, activity, "device-42"));
        String text = SensorDataBridge.trackEvent("login", map("level", "3", "coins", "120"), activity);

        // The returned text embeds the properties as JSON from its first brace on; the text is
        // parsed from there.
        JSONObject properties = new JSONObject(text.substring(text.indexOf('{')));
        assertTrue(text.startsWith("SensorData TrackEvent---EventKey : login, Data : {"));
        assertEquals("3", properties.getString("level"));
        // If no record arrives within ten seconds, get(0) throws instead of returning a record.
        JSONObject record = receiver.await(1).get(0).body;
        assertEquals("track", record.getString("type"));
        assertEquals("login", record.getString("event"));
        assertEquals("device-42", record.getString("distinct_id"));
        assertEquals("120", record.getJSONObject("properties").getString("coins"));
        assertEquals("3", record.getJSONObject("properties").getString("level"));
    }

    @Test
    public void setProfileSendsTheProfileProperties() throws Exception {
        SensorDataBridge.initSensorData(receiver.url(), "", 0, activity, "device-42");
        String text = SensorDataBridge.setProfile(map("name", "Ann", "vip", "gold"), activity);

        assertTrue(text.startsWith("Set Profile : {"));
        JSONObject record = receiver.await(1).get(0).body;
        assertEquals("profile_set", record.getString("type"));
        assertEquals("device-42", record.getString("distinct_id"));
        assertEquals("gold", record.getJSONObject("properties").getString("vip"));
        assertEquals("Ann", record.getJSONObject("properties").getString("name"));
    }

    @Test
    public void onlyDebugModeOneSendsDryRunRecords() throws Exception {
        // Only mode 1 yields dry-run records; 0 and 7 send records to be stored.
        int[] modes = {1, 0, 7};
        boolean[] dryRun = {true, false, false};
        for (int i = 0; i < modes.length; i++) {
            SensorDataBridge.initSensorData(receiver.url(), "", modes[i], activity, "device-42");
            SensorDataBridge.trackEvent("mode" + modes[i], map(), activity);
            // The receiver keeps every record across rounds, so round i waits for i + 1 records
            // and reads the one at index i.
            assertEquals("mode " + modes[i], dryRun[i], receiver.await(i + 1).get(i).dryRun);
        }
    }

    @Test
    public void refusedInputIsReportedInTheTextAndNothingIsSent() throws Exception {
        // An empty distinct id still returns the init text; the id is refused, so records carry an
        // empty distinct_id.
        assertEquals("SensorData: Init", SensorDataBridge.initSensorData(receiver.url(), "", 0, activity, ""));
        // An empty event name gives text with empty data and sends nothing, so "after" is the only
        // record.
        assertEquals("SensorData TrackEvent---EventKey : , Data : ",
                SensorDataBridge.trackEvent("", map("a", "b"), activity));
        SensorDataBridge.trackEvent("after", map(), activity);

        List<AnalyticsReceiver.Record> records = receiver.await(1);
        assertEquals(1, records.size());
        assertEquals("after", records.get(0).body.getString("event"));
        assertEquals("", records.get(0).body.getString("distinct_id"));
    }
}
