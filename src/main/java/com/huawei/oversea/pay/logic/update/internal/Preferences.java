/*
 * Stores the latest update information in a private shared-preferences file together with the time
 * it was saved, and treats it as a valid cache for seven days. saveUpdateInfo stamps the current
 * time. loadUpdateInfo returns the data only while that stamp is fresh. cleanUpdateInfo zeroes the
 * stamp, so the next load returns null.
 */
package com.huawei.oversea.pay.logic.update.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.oversea.pay.logic.update.api.UpdateInfo;

final class Preferences {

    private static final String PREFS_FILE = "hwpay.update";

    private static final String KEY_TIME_STAMP = "timestamp";
    /**
     * 86400000 ms is one day; the long multiplier makes the product 604800000 ms, seven days,
     * computed in long arithmetic.
     */
    private static final long CHECK_PERIOD = 86400000 * 7L;

    public static void cleanUpdateInfo(Context context) {
        SharedPreferences.Editor editor = getUpdatePreferences(context).edit();
        // A zero timestamp is the value loadUpdateInfo treats as nothing cached.
        editor.putLong(KEY_TIME_STAMP, 0);
        editor.putInt("mVersionCode", 0);
        editor.putString("mNewVersionCode", "");
        editor.putString("mUri", "");
        editor.putInt("mSize", 0);
        editor.putString("mMD5", "");
        editor.putString("mPackageName", "");
        // commit writes synchronously, so a load right after this sees the cleared values.
        editor.commit(); // commit immediately
    }

    @SuppressLint("InlinedApi")
    private static SharedPreferences getUpdatePreferences(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static UpdateInfo loadUpdateInfo(Context context) {

        UpdateInfo updateInfo = null;

        SharedPreferences prefs = getUpdatePreferences(context);

        // Example: saved at 1000 ms and loaded at 604801000 ms gives a difference of 604800000,
        // exactly the period, which is still accepted; one millisecond later the method returns
        // null.
        long t = prefs.getLong(KEY_TIME_STAMP, 0);
        long now = System.currentTimeMillis();
        if (t != 0 && (now - t) <= CHECK_PERIOD) { // set up with a period of 7
            // days
            updateInfo = new UpdateInfo();
            // Marks the returned info as read from stored preferences, not from a fresh check.
            updateInfo.mIsCached = true;

            updateInfo.mVersionCode = prefs.getInt("mVersionCode", 0);
            updateInfo.mNewVersionCode = prefs.getString("mNewVersionCode", "");
            updateInfo.mUri = prefs.getString("mUri", "");
            updateInfo.mSize = prefs.getInt("mSize", 0);
            updateInfo.mMD5 = prefs.getString("mMD5", "");
            updateInfo.mPackageName = prefs.getString("mPackageName", "");
        }

        return updateInfo;
    }

    public static void saveUpdateInfo(Context context, UpdateInfo info) {
        SharedPreferences.Editor editor = getUpdatePreferences(context).edit();
        editor.putLong(KEY_TIME_STAMP, System.currentTimeMillis());
        // Key names must match those read in loadUpdateInfo and reset in cleanUpdateInfo.
        editor.putInt("mVersionCode", info.mVersionCode);
        editor.putString("mNewVersionCode", info.mNewVersionCode);
        editor.putString("mUri", info.mUri);
        editor.putInt("mSize", info.mSize);
        editor.putString("mMD5", info.mMD5);
        editor.putString("mPackageName", info.mPackageName);
        editor.commit(); // commit immediately
    }
}
