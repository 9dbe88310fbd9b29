package com.huawei.oversea.pay.logic.update.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Value class used to hold data transferred from server API's.
 */
public final class UpdateInfo {
    private static final String TAG = "UpdateInfo";

    /**
     * True only when all six keys parsed, because a failed parse returns a fresh default instance.
     */
    public boolean mIsCached = false;

    public int mVersionCode = 0;

    public String mNewVersionCode = "";

    public String mUri = "";

    public int mSize = 0;

    public String mMD5 = "";

    public String mPackageName = "";

    /**
     * parse a JSON string into an UpdateInfo instance
     * @param jsonStr JSON string, e.g. "{"VersionCode": 1, "Uri":"wwww....", ...}"
     * @return UpdateInfo, never null; values are not set when parsing fails
     */
    public static UpdateInfo parse(final String jsonStr){
        UpdateInfo result = new UpdateInfo();
        try {
            JSONObject json = new JSONObject(jsonStr);
            // This is set before the reads, but the catch replaces result, so a partial parse
            // never escapes with this flag set.
            result.mIsCached = true;
            result.mVersionCode = json.getInt("VersionCode");
            result.mNewVersionCode = json.getString("NewVersionCode");
            result.mUri = json.getString("Uri");
            result.mSize = json.getInt("Size");
            result.mMD5 = json.getString("MD5");
            result.mPackageName = json.getString("PackageName");
        } catch (JSONException e) {
            Log.e(TAG, "Failed to build 'UpdateInfo' from json string.", e);
            // Fields already read are discarded. Callers get either every value or every default,
            // never a mix.
            result = new UpdateInfo();
        }
        return result;
    }

    /**
     * Formats result field values of this object into a JSON object, that can be parsed via
     * {@link #parse(String)} once converted to a string
     *
     * @return JSON object
     */
    public final JSONObject toJSON() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // mIsCached is not written, so parsing this output always sets it to true again.
            jsonObject.put("VersionCode", mVersionCode);
            jsonObject.put("NewVersionCode", mNewVersionCode);
            jsonObject.put("Uri", mUri);
            jsonObject.put("Size", mSize);
            jsonObject.put("MD5", mMD5);
            jsonObject.put("PackageName", mPackageName);
        } catch (JSONException e) {
            Log.e("CheckResult", "Failed to build json string from 'UpdateInfo'.", e);
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // This goes through toJSON, so a JSON error prints an empty object after the flag.
        return "IsCached: " + mIsCached + ", " + toJSON().toString();
    }
}
