/*
 * Application subclass that only logs its creation before the default startup runs.
 */
package com.dradavex.oldschool.full;

import android.app.Application;
import android.util.Log;

public class MyApplication extends Application
{
	@Override
	public void onCreate()
	{
    	Log.d("liboldschool", "Application ("+this+") Created ...\n");
		super.onCreate();
	}
}
