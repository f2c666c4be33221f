/*
 * Gives a per-install device UUID, plus static readers for the Android ID, the telephony device id
 * and the Wi-Fi MAC address. The UUID is settled once, in the constructor: a value already stored
 * under device_id in the device_id preferences wins, and otherwise one is derived and stored. The
 * static readers read afresh on each call and turn a refusal into null.
 */
package com.dradavex.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/*
 *    Identifiers of this device. Each static method gives null where the value can't be read.
 */
public class DeviceUuidFactory
{
    protected static final String PREFS_FILE = "device_id";
    protected static final String PREFS_DEVICE_ID = "device_id";

    private final UUID uuid;

    /**
     * The UUID is made once, from the Android ID where there is one, else at random, and kept in
     * the app's preferences, so it stays the same after a restart.
     */
    public DeviceUuidFactory(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id != null)
        {
            // UUID.fromString throws IllegalArgumentException if the stored value is not a UUID.
            uuid = UUID.fromString(id);
            return;
        }

        String androidId = getAndroidId(context);
        // nameUUIDFromBytes hashes the id into a type 3 UUID, so the same Android ID always gives
        // the same UUID; a missing or empty id falls back to a random one.
        uuid = (androidId != null && !androidId.isEmpty())
                ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))
                : UUID.randomUUID();
        // commit writes synchronously, so the value is stored before the constructor returns.
        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
    }

    public UUID getDeviceUuid()
    {
        return uuid;
    }

    public static String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The telephony device id, where the app may read it: new Android versions refuse it to apps.
     */
    public static String getDeviceId(Context context)
    {
        // Checked first so the call is never made without the permission; a SecurityException
        // thrown anyway also gives null.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return null;

        TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telMgr != null ? telMgr.getDeviceId() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getMacAddress(Context context)
    {
        WifiManager wifiMgr = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            WifiInfo info = wifiMgr != null ? wifiMgr.getConnectionInfo() : null;
            return info != null ? info.getMacAddress() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
