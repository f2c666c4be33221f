/*
 * Forwards the low-battery broadcast to the game's layout as a pause request.
 */
package com.dradavex.oldschool.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Pauses the game, with its menu, when the battery runs low.
 */
public class MyBatteryReceiver extends BroadcastReceiver
{
	private MyLayout mLayout;

	public void setMyLayout(MyLayout layout)
	{
		mLayout = layout;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Other actions, and any broadcast that arrives before setMyLayout, are ignored.
		if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction()) && mLayout != null)
		{
			Log.d(MyLib.APP_TAG, "Battery low, pausing the game");
			mLayout.requestPause(true);
		}
	}
}
