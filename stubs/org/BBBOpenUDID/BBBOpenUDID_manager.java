/*
 * STAND-IN for the OpenUDID library, an outside library that can't be had here: a small working
 * replacement. The open UDID is made at random on the first sync and kept in the app's
 * preferences, so it is the same after a restart.
 */
package org.BBBOpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class BBBOpenUDID_manager
{
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static String sOpenUDID;

    /**
     * Here sync is complete when it returns, unlike the OpenUDID library, whose sync can finish
     * later, which is why isInitialized exists.
     */
    public static synchronized void sync(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sOpenUDID = prefs.getString(PREF_KEY, null);
        if (sOpenUDID == null)
        {
            sOpenUDID = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_KEY, sOpenUDID).commit();
        }
    }

    public static synchronized boolean isInitialized()
    {
        return sOpenUDID != null;
    }

    public static synchronized String getOpenUDID()
    {
        return sOpenUDID;
    }
}
