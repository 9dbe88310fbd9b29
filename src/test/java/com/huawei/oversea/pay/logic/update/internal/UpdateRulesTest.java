/*
 * Robolectric tests of the update check's data handling. They check what CheckParams writes into
 * the request JSON, and how CheckResponse and FilelistResponse parse good, partial and broken
 * replies. They also check how long Preferences returns a saved UpdateInfo, by rewriting the saved
 * time directly in its shared preferences.
 */
package com.huawei.oversea.pay.logic.update.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.oversea.pay.logic.update.api.UpdateInfo;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {

    @Test
    @Config(qualifiers = "en-rUS")
    public void checkParamsMaskTheImeiAndNameTheInstalledWallet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission the device ID can't be read, and the IMEI rule would not come
        // from the value set below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A 17-digit ID, longer than the 15 digits expected in the request.
        shadowOf(telephony).setDeviceId("12345678901234567");

        JSONObject json = new CheckParams(app).toJSON();
        JSONObject rules = json.getJSONObject("rules");
        JSONObject component = json.getJSONArray("components").getJSONObject(0);
        // For 12345678901234567 the expected value keeps the first four digits, puts eight zeros
        // after them, and then the input's 13th to 15th digits, "345".
        assertEquals("123400000000345", rules.getString("IMEI"));
        assertEquals("en-us", rules.getString("Language").toLowerCase(Locale.ROOT));
        // No wallet is installed in this test, so its version code is reported as 0.
        assertEquals("0", component.getString("PackageVersionCode"));
        assertEquals(OtaConstants.UPDATE_PACKAGE_NAME, component.getString("PackageName"));

        shadowOf(telephony).setDeviceId("1234");
        // A 4-character ID is expected back unchanged.
        assertEquals("1234", new CheckParams(app).toJSON().getJSONObject("rules").getString("IMEI"));
    }

    @Test
    public void checkResponseReadsComponentsOnlyForStatusZeroAndNeverPartly() {
        String component = "{\"name\":\"n\",\"version\":\"5\",\"versionID\":\"9\",\"description\":\"d\","
                + "\"createTime\":\"t\",\"url\":\"https://h/p/\",\"size\":\"10\"}";
        assertEquals("https://h/p/",
                CheckResponse.parseResponse("{\"status\":\"0\",\"components\":[" + component + "]}").mUrl);
        CheckResponse other = CheckResponse.parseResponse("{\"status\":\"1\",\"components\":[" + component + "]}");
        assertEquals("1", other.mStatus);
        // With a non-zero status the status is kept, but the component fields are not read and
        // stay empty.
        assertEquals("", other.mUrl);
        CheckResponse partial = CheckResponse.parseResponse(
                "{\"status\":\"0\",\"components\":[" + component.replace("\"size\"", "\"sizes\"") + "]}");
        assertEquals("", partial.mStatus);
        assertEquals("", partial.mName);
        // Text that is not JSON also leaves every field empty.
        assertEquals("", CheckResponse.parseResponse("not json").mStatus);
    }

    @Test
    public void filelistTakesTagsOnlyAtTheirDepth() {
        // Tags count only at their own depth. The top-level name "top" and the spath "wrong"
        // directly under c are ignored; name is taken under c, and the file fields under f.
        FilelistResponse response = FilelistResponse.parseResponse("<root><name>top</name><c><name>n</name>"
                + "<spath>wrong</spath><f><spath>a.apk</spath><size>10</size><sha256>ab</sha256>"
                + "<versionCode>5</versionCode></f></c></root>");
        assertEquals("n", response.mName);
        assertEquals("a.apk", response.mFile);
        assertEquals("10", response.mSize);
        assertEquals("ab", response.mSha256);
        assertEquals("5", response.mVersionCode);

        // The f and root elements are never closed, so parsing fails and every field stays empty.
        FilelistResponse broken = FilelistResponse.parseResponse("<root><c><name>n</name><f><spath>a</spath></c>");
        assertEquals("", broken.mName);
        assertEquals("", broken.mFile);
    }

    @Test
    public void theCachedResultLastsSevenDays() {
        Context context = RuntimeEnvironment.getApplication();
        UpdateInfo info = new UpdateInfo();
        info.mUri = "https://h/p/full/a.apk";
        Preferences.saveUpdateInfo(context, info);
        assertEquals(info.mUri, Preferences.loadUpdateInfo(context).mUri);

        // One day in milliseconds; the two saved times below lie six and eight days back.
        long day = 86400000L;
        setSavedAt(context, System.currentTimeMillis() - 6 * day);
        assertNotNull(Preferences.loadUpdateInfo(context));
        setSavedAt(context, System.currentTimeMillis() - 8 * day);
        // Six days old is still returned and eight days old is dropped, so the cut-off lies
        // between them, at the seven days in the test name.
        assertNull(Preferences.loadUpdateInfo(context));
    }

    private static void setSavedAt(Context context, long time) {
        // Overwrites the save time that saveUpdateInfo keeps under "timestamp" in the
        // "hwpay.update" preferences. commit() writes synchronously, so the next load sees the new
        // value.
        context.getSharedPreferences("hwpay.update", Context.MODE_PRIVATE).edit().putLong("timestamp", time).commit();
    }
}
