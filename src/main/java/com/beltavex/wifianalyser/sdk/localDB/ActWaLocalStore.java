/*
 * Persists app and SDK state in two private SharedPreferences files through static getter and
 * setter pairs, and each call opens its file by name with MODE_PRIVATE. The file named by
 * PREFE_FILE_NAME holds user, session, scan and test values under literal keys. The file named by
 * PREF_REMOTE_CONFIG holds remote configuration strings under WifiConstants keys; setRemoteConfig
 * writes them together and separate getters read them back one at a time. A missing key never
 * fails: each getter returns its own default. Most setters use apply, which updates the in-memory
 * values at once and writes to disk in the background, so a later getter in the same process
 * already sees the new value.
 */
package com.beltavex.wifianalyser.sdk.localDB;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActWaLocalStore {

	/**
	 * Name of the preference file for user, session, scan and test state. Every method here opens
	 * it except setRemoteConfig and the remote-configuration getters.
	 */
	public static final String PREFE_FILE_NAME = "LocalStorageFile";
	/**
	 * Second preference file, kept apart so the WifiConstants keys cannot collide with the literal
	 * keys stored in the first file.
	 */
	public static final String PREF_REMOTE_CONFIG = "PrefRemoteConfig";

	/**
	 * Returns an empty string when no name is stored, so an unset name and a name set to "" look
	 * the same to callers.
	 */
	public static String getUserName(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("actWaLoggedName", "");
	}

	/**
	 * apply makes the value visible to getUserName in this process at once, but the disk write is
	 * asynchronous and may be lost if the process dies right after.
	 */
	public static void setUserName(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("actWaLoggedName", value);
		editor.apply();
	}

	/**
	 * Defaults to false, so on a fresh install the user counts as not valid until
	 * setValidUser(context, true) runs.
	 */
	public static boolean isValidUser(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isValid", false);
	}

	public static void setValidUser(Context context, boolean value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isValid", value);
		editor.apply();
	}

	public static String getConnectedBand(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("connectedband", "");
	}

	public static void setConnectedBand(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("connectedband", value);
		editor.apply();
	}

	/**
	 * The connectedmac key is separate from the MAC addresses held in the BSSID list under
	 * bssidlist.
	 */
	public static String getConnectedMacAddress(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("connectedmac", "");
	}

	public static void setConnectedMacAddress(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("connectedmac", value);
		editor.apply();
	}

	/**
	 * Stores all ten strings through one editor and one apply, so a reader sees the whole old set
	 * or the whole new set, never a mix. Every parameter is a String, so the compiler cannot catch
	 * two swapped arguments; each position must match the WifiConstants key it is written under.
	 * Under SharedPreferences rules a null argument removes its key, and the matching getter then
	 * returns an empty string.
	 */
	public static void setRemoteConfig(Context context, String userInfo, String deviceStatus,
									   String deviceInfo, String getSSID, String Connecteddevices,
									   String update, String rebbotstatus, String signalstrenght,
									   String channelfrequency, String updateRouterChannel) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(WifiConstants.USER_INFO_KEY, userInfo);
		editor.putString(WifiConstants.DEVICE_STATUS_KEY, deviceStatus);
		editor.putString(WifiConstants.DEVICE_INFO_KEY, deviceInfo);
		editor.putString(WifiConstants.GET_SSID_KEY, getSSID);
		editor.putString(WifiConstants.CONNECTED_DEVICES_KEY, Connecteddevices);
		editor.putString(WifiConstants.UPDATE_DETAILS_KEY, update);
		editor.putString(WifiConstants.DEVICE_REBOOT_KEY, rebbotstatus);
		editor.putString(WifiConstants.SIGNAL_STRENGTH_KEY, signalstrenght);
		editor.putString(WifiConstants.CHANNEL_FREQUENCY_KEY, channelfrequency);
		editor.putString(WifiConstants.UPDATE_ROUTER_CHANNEL_KEY, updateRouterChannel);
		editor.apply();
	}

	/**
	 * Each remote-configuration getter reads the PREF_REMOTE_CONFIG file, not PREFE_FILE_NAME, and
	 * returns an empty string until its key has been stored.
	 */
	public static String getUserInfo(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.USER_INFO_KEY, "");
	}

	public static String getDeviceStatus(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.DEVICE_STATUS_KEY, "");
	}

	public static String getDeviceInfo(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.DEVICE_INFO_KEY, "");
	}

	/**
	 * Reads GET_SSID_KEY, which setRemoteConfig fills from its getSSID argument.
	 */
	public static String getGetSsid(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.GET_SSID_KEY, "");
	}

	/**
	 * Reads CONNECTED_DEVICES_KEY, which setRemoteConfig fills from its Connecteddevices argument.
	 */
	public static String getConnectedDevice(Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.CONNECTED_DEVICES_KEY, "");
	}

	/**
	 * Reads UPDATE_DETAILS_KEY, which setRemoteConfig fills from its update argument.
	 */
	public static String getUpdateDetail(Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.UPDATE_DETAILS_KEY, "");
	}

	/**
	 * setRemoteConfig does not write GET_SELECTED_DEVICE_LIST, and no other method in this class
	 * stores it, so here it yields an empty string unless the key exists in the file.
	 */
	public static String getSelectedDevices(Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.GET_SELECTED_DEVICE_LIST, "");
	}

	/**
	 * Only reads, despite its name. UPDATE_ACS_CONNECTED_DEVICES is another key that
	 * setRemoteConfig does not write, so an absent key comes back as an empty string.
	 */
	public static String updateSelectedDevices(Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.UPDATE_ACS_CONNECTED_DEVICES, "");
	}

	/**
	 * GET_UPTIME_INFO is also outside the set setRemoteConfig writes, so the result is an empty
	 * string when the key is absent.
	 */
	public static String getUptimeInfo(Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.GET_UPTIME_INFO, "");
	}

	/**
	 * Reads the single GET_ALL_CONFIGURATION string. It does not combine the other remote values,
	 * and it is empty when that key is absent.
	 */
	public static String getAllconfig(Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.GET_ALL_CONFIGURATION, "");
	}

	/**
	 * Reads DEVICE_REBOOT_KEY, which setRemoteConfig fills from its rebbotstatus argument.
	 */
	public static String getDeviceReboot(Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.DEVICE_REBOOT_KEY, "");
	}

	/**
	 * Reads GET_UPDATE_ACS_DEVICES, a key that setRemoteConfig does not write; an absent key gives
	 * an empty string.
	 */
	public static String getUpdatedACSdevices(Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.GET_UPDATE_ACS_DEVICES, "");
	}

	/**
	 * Returns the stored signal strength value, not the key name, even though the method name ends
	 * in Key.
	 */
	public static String getSignalStrengthKey(Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.SIGNAL_STRENGTH_KEY, "");
	}

	/**
	 * Reads CHANNEL_FREQUENCY_KEY, which setRemoteConfig fills from its channelfrequency argument.
	 */
	public static String getChannelFrequency(Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.CHANNEL_FREQUENCY_KEY, "");
	}

	/**
	 * Reads UPDATE_ROUTER_CHANNEL_KEY, the last argument of setRemoteConfig.
	 */
	public static String getUpdateRouterChannel(Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREF_REMOTE_CONFIG, context.MODE_PRIVATE);
		return sharedPreferences.getString(WifiConstants.UPDATE_ROUTER_CHANNEL_KEY, "");
	}

	/**
	 * The user type lives in the first preference file, not the remote-configuration file, so
	 * setRemoteConfig never overwrites it.
	 */
	public static String getactWaUserType(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("actWaUserType", "");
	}

	public static void setactWaUserType(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("actWaUserType", value);
		editor.apply();
	}

	/**
	 * Writes the key version, which getPreviousVersion reads. This key is separate from
	 * actWaBuildVersion and deviceversion.
	 */
	public static void setVersion(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("version", value);
		editor.apply();
	}

	/**
	 * Returns the value from the most recent setVersion call, or an empty string before the first
	 * write.
	 */
	public static String getPreviousVersion(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("version", "");
	}

	/**
	 * Stores text rather than a boolean, so callers must compare the exact string that
	 * getWifiScanned returns.
	 */
	public static void setWifiScanned(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("scan", value);
		editor.apply();
	}

	/**
	 * Defaults to "yes", unlike most string getters here, so it reports "yes" before
	 * setWifiScanned has ever run.
	 */
	public static String getWifiScanned(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("scan", "yes");
	}

	/**
	 * Serialises the whole list to one JSON array with Gson and replaces the previous value.
	 * Nothing is merged, so adding one entry means reading the list, appending to it and writing
	 * it back. Gson writes a null list as the JSON literal null.
	 */
	public static void setBSSIDInfoList(Context context, ArrayList<ActWaLocalBSSID> bssidList) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(bssidList);
		editor.putString("bssidlist", json);
		editor.apply();
	}

	/**
	 * Rebuilds the list that setBSSIDInfoList wrote, one ActWaLocalBSSID per JSON array element.
	 */
	public static ArrayList<ActWaLocalBSSID> getBSSIDInfoList(Context context) {
		ArrayList<ActWaLocalBSSID> bssidList = new ArrayList<>();
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = sharedPreferences.getString("bssidlist", "");

		// An absent key gives the empty-string default, which becomes a new empty list; Gson would
		// return null for empty input.
		if (json.isEmpty()) {
			bssidList = new ArrayList<>();
		} else {
			// The anonymous TypeToken subclass keeps the generic element type that erasure would
			// drop, so Gson builds ActWaLocalBSSID objects instead of generic maps.
			Type type = new TypeToken<List<ActWaLocalBSSID>>() {
			}.getType();
			// fromJson is generic in its return type, so assigning the result to ArrayList
			// compiles; at run time this holds because Gson creates an ArrayList for a List type.
			// A stored JSON null comes back as null.
			bssidList = gson.fromJson(json, type);
		}
		return bssidList;
	}

	public static String getPingStatus(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("actwapingstatus", "");
	}

	/**
	 * The ping status is stored as free text; getPingStatus returns an empty string until this
	 * runs.
	 */
	public static void setPingStatus(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("actwapingstatus", value);
		editor.apply();
	}

	/**
	 * Stored with putInt, so the key must always be read with getInt; reading an int-valued key
	 * through getString throws ClassCastException.
	 */
	public static void setOptimizeClickCount(Context context, int clickCount) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("optimizeclickcount", clickCount);
		editor.apply();
	}

	/**
	 * Defaults to 0 until setOptimizeClickCount has stored a count.
	 */
	public static int getOptimizeClickCount(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getInt("optimizeclickcount", 0);
	}

	public static void setLastSyntheticID(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("LastSyntheticid", value);
		editor.apply();
	}

	public static String getLastSyntheticID(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		// Defaults to the string "0", not an empty string, so a check for "no ID yet" must compare
		// against "0".
		return sharedPreferences.getString("LastSyntheticid", "0");
	}

	public static void setFromID(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Fromid", value);
		editor.apply();
	}

	public static String getFromID(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		// Also defaults to "0". It is a separate key from LastSyntheticid and is stored
		// independently of it.
		return sharedPreferences.getString("Fromid", "0");
	}

	public static void setLastSyntheticIDStatus(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("LastSyntheticidstatus", value);
		editor.apply();
	}

	public static String getLastSyntheticIDStatus(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		// Defaults to "no test", the only getter here with that default, so it reports "no test"
		// before any status is saved.
		return sharedPreferences.getString("LastSyntheticidstatus", "no test");
	}

	public static void setUserLocation(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("UserLocation", value);
		editor.apply();
	}

	public static String getUserLocation(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		// UserLocation, UserID and RunTag all default to the string "0", so "0" is what an unset
		// value looks like to callers.
		return sharedPreferences.getString("UserLocation", "0");
	}

	public static void setUserID(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("UserID", value);
		editor.apply();
	}

	public static String getUserID(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("UserID", "0");
	}

	public static void setRunTag(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("RunTag", value);
		editor.apply();
	}

	public static String getRunTag(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("RunTag", "0");
	}

	/**
	 * Stored as an int under INTERFERENCE, so the same key must not also be written as a string.
	 */
	public static void setInterferenceCount(Context context, int count) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("INTERFERENCE", count);
		editor.apply();
	}

	public static int getInterferenceCount(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		// Defaults to 0 until a count is stored.
		return sharedPreferences.getInt("INTERFERENCE", 0);
	}

	public static void setCurrentChannel(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("CURRENTCHANNEL", value);
		editor.apply();
	}

	public static String getCurrentChannel(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		// Channel is stored as text and defaults to "0".
		return sharedPreferences.getString("CURRENTCHANNEL", "0");
	}

	public static void setNetWorkName(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("SETNETWORKNAME", value);
		editor.apply();
	}

	public static String getNetWorkName(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		// Defaults to "0" rather than an empty string before a network name is stored.
		return sharedPreferences.getString("SETNETWORKNAME", "0");
	}

	/**
	 * Uses commit instead of apply, so the login flag reaches disk before this call returns and
	 * blocks the calling thread until then. commit's boolean result is not passed back to the
	 * caller.
	 */
	public static void setBooleanValue(Context context, boolean value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isUserLoggedIn", value);
		editor.commit();
	}

	/**
	 * Defaults to false, so a fresh install reads as logged out.
	 */
	public static boolean getBooleanValue(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isUserLoggedIn", false);
	}

	public static void setUptimeDay(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("uptime", value);
		editor.apply();
	}

	public static String getUptimeDay(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		// Uptime is stored as text under the key uptime and defaults to "0".
		return sharedPreferences.getString("uptime", "0");
	}

	/**
	 * Returns a built-in default deep-link address until setTicketDeeplinkURL stores another one.
	 */
	public static String getTicketDeeplinkURL(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences
				.getString("actWaTicketDeeplinkURL", "https://deeplink.example/ticket");
	}

	public static void setTicketDeeplinkURL(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("actWaTicketDeeplinkURL", value);
		editor.apply();
	}

	/**
	 * Uses the key actWaBuildVersion, separate from the version key that setVersion and
	 * getPreviousVersion share.
	 */
	public static void setDisplayVersion(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("actWaBuildVersion", value);
		editor.apply();
	}

	public static String getDisplayVersion(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("actWaBuildVersion", "0");
	}

	/**
	 * Returns 20 when setPacketLossValue has never run; once stored, the value fully replaces that
	 * default.
	 */
	public static int getPacketLossValue(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getInt("actWaPacketLossValue", 20);
	}

	public static void setPacketLossValue(Context context, int value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("actWaPacketLossValue", value);
		editor.apply();
	}

	/**
	 * Writes deviceversion, a third version key independent of version and actWaBuildVersion;
	 * getDeviceVersion returns "0" when it is absent.
	 */
	public static void setDeviceVersion(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("deviceversion", value);
		editor.apply();
	}

	public static String getDeviceVersion(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("deviceversion", "0");
	}

	/**
	 * Returns 10 until setPingCount stores another value.
	 */
	public static int getPingCount(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getInt("actWaPingCount", 10);
	}

	public static void setPingCount(Context context, int value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("actWaPingCount", value);
		editor.apply();
	}

	/**
	 * Like setBooleanValue, uses commit, so the flag is on disk before this returns.
	 */
	public static void setSyntheticTestInHomePage(Context context, boolean value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isSyntheticTestInHomePage", value);
		editor.commit();
	}

	/**
	 * Defaults to true, the only boolean here whose default is true, so the flag is on until it is
	 * explicitly set to false.
	 */
	public static boolean getSyntheticTestInHomePage(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isSyntheticTestInHomePage", true);
	}

	public static void setPoorSignal(Context context, int value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("POORSIGNAL", value);
		editor.apply();
	}

	/**
	 * Defaults to 0 until setPoorSignal stores a value.
	 */
	public static int getPoorSignal(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getInt("POORSIGNAL", 0);
	}

	public static void setIsReload(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("IsReload", value);
		editor.apply();
	}

	/**
	 * Defaults to "no", so before setIsReload has run callers see "no" rather than an empty
	 * string.
	 */
	public static String getIsReload(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("IsReload", "no");
	}

	public static void setScanAgain(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("ScanAgain", value);
		editor.apply();
	}

	/**
	 * Defaults to "no", the same default as getIsReload.
	 */
	public static String getScanAgain(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFE_FILE_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getString("ScanAgain", "no");
	}

}
