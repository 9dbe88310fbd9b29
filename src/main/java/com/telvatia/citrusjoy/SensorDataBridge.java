/*
 * Wraps the SensorsDataAPI analytics client in static calls that take plain strings and maps and
 * return a status string. initSensorData must run first: it creates the shared instance with the
 * server and configure URLs, turns on auto-tracking and identifies the device. trackEvent and
 * setProfile then fetch that same instance through the activity, copy every map entry into a
 * JSONObject, and send it as an event or as profile properties.
 */
package com.telvatia.citrusjoy;

import android.app.Activity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorDataBridge {
	
	public static String initSensorData(String serverURL, 
			String configureURL, 
			int debugMode, 
			Activity mainActivity, 
			String deviceID
			) throws InvalidDataException{
		
		SensorsDataAPI.DebugMode myMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
		
		// Maps 0, 1 and 2 to off, debug-only and debug-and-track; any other value keeps the
		// DEBUG_OFF set above.
		if(debugMode == 0){
			myMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
		}else if(debugMode == 1){
			myMode = SensorsDataAPI.DebugMode.DEBUG_ONLY;
		}else if(debugMode == 2){
			myMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
		}
		
		// Only this four-argument call configures the shared instance; later calls pass just the
		// activity and get it back.
		SensorsDataAPI.sharedInstance(mainActivity, serverURL, configureURL, myMode);
		SensorsDataAPI.sharedInstance(mainActivity).enableAutoTrack();
		// An identify failure is printed and swallowed, so the init message is still returned.
		try {
			SensorsDataAPI.sharedInstance(mainActivity).identify(deviceID);
		} catch (InvalidDataException e) {
			e.printStackTrace();
		}
		return "SensorData: Init";
	}
	
	
	public static String trackEvent(String eventKey, HashMap<String,String> dic, Activity mainActivity){
		String jsonStr = "SensorData TrackEvent---EventKey : " + eventKey + ", Data : ";
		try {
			JSONObject jsonObject = new JSONObject();
			for (HashMap.Entry<String, String> item : dic.entrySet()) {
				jsonObject.put(item.getKey(), item.getValue());
			}
			SensorsDataAPI.sharedInstance(mainActivity).track(eventKey, jsonObject);
			// JSON is appended only after track succeeds, so on an exception the result ends at
			// "Data : "; a map holding level=3 gives "...Data : {"level":"3"}".
			jsonStr += jsonObject.toString();
		} catch (InvalidDataException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
	
	
	public static String setProfile(HashMap<String,String> dic, Activity mainActivity){
		String jsonStr = "Set Profile : ";
		try {
			JSONObject jsonObject = new JSONObject();
			for (HashMap.Entry<String, String> item : dic.entrySet()) {
				jsonObject.put(item.getKey(), item.getValue());
			}
			SensorsDataAPI.sharedInstance(mainActivity).profileSet(jsonObject);
			// As with trackEvent, a failed profileSet leaves just "Set Profile : ".
			jsonStr += jsonObject.toString();
		} catch (InvalidDataException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

}
