/*
 * Parses the JSON reply to an update check into a flat holder of string fields. Package details
 * come from the first element of the "components" array, and only when "status" is "0". Every
 * field defaults to an empty string, and any parse failure returns a fresh instance with every
 * field empty.
 */
package com.huawei.oversea.pay.logic.update.internal;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CheckResponse {
    public String mStatus = "";
    public String mName = "";
    public String mVersion = "";
    public String mVersionID = "";
    public String mDescription = "";
    public String mCreateTime = "";
    public String mUrl = "";
    public String mSize = "";

    public static CheckResponse parseResponse(String response) {
        CheckResponse result = new CheckResponse();
        try {
            JSONObject json = new JSONObject(response);
            // A missing "status" key throws and resets the whole result, so mStatus stays empty as
            // well.
            result.mStatus = json.getString("status");
            // For any other status only mStatus is set, and all package fields stay empty.
            if ("0".equals(result.mStatus)) {
                JSONArray components = json.getJSONArray("components");
                // An empty array leaves the package fields empty; elements after the first are
                // ignored.
                if (components.length() > 0) {
                    JSONObject component = components.getJSONObject(0);
                    // Every key is required: one missing key discards the values already read,
                    // because the catch block replaces result.
                    result.mName = component.getString("name");
                    result.mVersion = component.getString("version");
                    result.mVersionID = component.getString("versionID");
                    result.mDescription = component.getString("description");
                    result.mCreateTime = component.getString("createTime");
                    result.mUrl = component.getString("url");
                    result.mSize = component.getString("size");
                }
            }
        } catch (JSONException e) {
            Log.e("CheckResult", "Failed to parse json for check-update response.", e);
            result = new CheckResponse();
        }
        return result;
    }

    @Override
    public String toString() {
        // Omits mStatus and lists only the package fields.
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("Name: ").append(mName).append(", ");
        sb.append("Version: ").append(mVersion).append(", ");
        sb.append("VersionID: ").append(mVersionID).append(", ");
        sb.append("Description: ").append(mDescription).append(", ");
        sb.append("CreateTime: ").append(mCreateTime).append(", ");
        sb.append("Url: ").append(mUrl).append(", ");
        sb.append("Size: ").append(mSize).append(", ");

        sb.append("}");
        return sb.toString();
    }
}
