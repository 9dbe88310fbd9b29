/*
 * Collects device identity, build, locale and installed-package version data once at construction
 * and turns it into the JSON body of an update check request. The constructor fills every field
 * from the static helpers and Build constants, so the values are a snapshot that never changes
 * afterwards. toJSON masks the IMEI before output and nests the data as a "rules" object plus a
 * "components" array holding one package entry. toString returns that same JSON text.
 */
package com.huawei.oversea.pay.logic.update.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.oversea.pay.util.Preconditions;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CheckParams {
    private final Context mContext;

    // Device rules
    private final String mIMEI;
    private final String mDeviceName;
    private final String mFirmware;
    private final String mHardware;
    private final String mFingerPrint;
    private final String mOS;
    private final String mLanguage;

    // Package component
    private final String mPackageType;
    private final String mPackageName;
    private final String mPackageVersionCode;
    private final String mPackageVersionName;

    public CheckParams(Context context) {
        Preconditions.requireNonNull(context, "context must not be null.");
        mContext = context;

        // Empty string when READ_PHONE_STATE is not granted or no device ID is available; toJSON
        // masks it before it is sent.
        mIMEI = getIMEI(mContext);
        mDeviceName = Build.MODEL;
        mFirmware = Build.DISPLAY;
        mHardware = Build.HARDWARE;
        mFingerPrint = Build.FINGERPRINT;
        // Prefixed with the platform name, so release "9" gives "Android 9".
        mOS = "Android " + Build.VERSION.RELEASE;
        mLanguage = getLanguageCountry(mContext);

        mPackageType = "full";
        mPackageName = OtaConstants.UPDATE_PACKAGE_NAME;
        // Stored as text so it goes into the JSON as a string; "0" when the update package is not
        // installed.
        mPackageVersionCode = String.valueOf(getVersionCode(mContext));
        mPackageVersionName = getVersionName(mContext);
    }

    /**
     * Returns the device ID only if this process holds READ_PHONE_STATE, checked first so
     * getDeviceId is never reached without it; a missing telephony service or a null ID also
     * yields an empty string.
     */
    private static String getIMEI(Context context) {
        String ret = "";
        int rc = context.checkPermission(Manifest.permission.READ_PHONE_STATE,
                Process.myPid(), Process.myUid());
        if (rc == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                String s = manager.getDeviceId();
                if (s != null) {
                    ret = s;
                }
            }
        }

        return ret;
    }

    /**
     * Joins the configured locale's language and country with a hyphen and lower-cases the result,
     * so en/US gives "en-us"; an empty country leaves a trailing hyphen, as in "en-".
     */
    private static String getLanguageCountry(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        String language = configuration.locale.getLanguage();
        String country = configuration.locale.getCountry();
        return (new StringBuilder().append(language).append('-').append(country).toString().toLowerCase(Locale.getDefault()));
    }

    /**
     * Looks up the fixed update package name, not the calling app, and returns 0 when that package
     * is not installed.
     */
    static int getVersionCode(Context context) {
        int versionCode = 0;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(OtaConstants.UPDATE_PACKAGE_NAME,
                    PackageManager.GET_INSTRUMENTATION);
            versionCode = pi.versionCode;
        } catch (NameNotFoundException e) {
            versionCode = 0;
        }
        return versionCode;
    }

    static String getVersionName(Context context) {
        String versionName = "0.0.0.0";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(OtaConstants.UPDATE_PACKAGE_NAME,
                    PackageManager.GET_INSTRUMENTATION);
            versionName = pi.versionName;
        } catch (NameNotFoundException e) {
            versionName = "0.0.0.0";
        }
        return versionName;
    }

    // Masks digits 4 to 11 of the IMEI with zeros
    private static String namelessIMEI(String IMEI) {
        StringBuilder nameless = new StringBuilder();
        // Only the first 15 characters are kept, so longer input is truncated; shorter or empty
        // input gives an equally short result.
        int len = Math.min(IMEI.length(), 15);
        for (int i = 0; i < len; i++) {
            // Example: "123456789012345" becomes "123400000000345", because indices 0 to 3 and 12
            // to 14 pass through and the eight in between become zeros.
            if (i >= 4 && i <= 11) {
                nameless.append('0');
                continue;
            }
            nameless.append(IMEI.charAt(i));
        }
        return nameless.toString();
    }

    /**
     * Builds {"rules":{...},"components":[{...}]}; any JSONException yields an empty object, so
     * callers always get a non-null value.
     */
    public JSONObject toJSON() {
        JSONObject json;
        try {
            JSONObject rules = new JSONObject();
            rules.put("IMEI", namelessIMEI(mIMEI));
            rules.put("DeviceName", mDeviceName);
            rules.put("Firmware", mFirmware);
            rules.put("Hardware", mHardware);
            rules.put("FingerPrint", mFingerPrint);
            rules.put("Language", mLanguage);
            rules.put("OS", mOS);

            JSONObject component = new JSONObject();
            component.put("PackageType", mPackageType);
            component.put("PackageName", mPackageName);
            component.put("PackageVersionCode", mPackageVersionCode);
            component.put("PackageVersionName", mPackageVersionName);

            // The request carries a single component, which describes the update package itself.
            JSONArray components = new JSONArray().put(component);

            json = new JSONObject().put("rules", rules).put("components", components);
        } catch (JSONException e) {
            Log.e("CheckResult", "Failed to build json for check-update request.", e);
            json = new JSONObject();
        }

        return json;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
