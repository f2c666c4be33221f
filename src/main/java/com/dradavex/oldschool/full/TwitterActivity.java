/*
 * Turns an incoming intent into a browser view of a follow or post page, then finishes at once.
 * The screen name or text is URL-encoded onto a fixed prefix. Only the follow path reports back,
 * through MyLib.followTwitterAcct, whether an app took the view.
 */
package com.dradavex.oldschool.full;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Hands a follow (extras addFriendship, friendshipId) or a message (extras updateStatus, status)
 * to Twitter's own web pages, and finishes. It shows nothing of its own.
 */
public class TwitterActivity extends Activity
{
	static final String FOLLOW_URL = "https://twitter.com/intent/follow?screen_name=";
	static final String TWEET_URL = "https://twitter.com/intent/tweet?text=";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// addFriendship is checked first, so an intent carrying both flags only follows.
		if (intent.getBooleanExtra("addFriendship", false))
		{
			// The game hears whether the follow could be handed on
			MyLib.followTwitterAcct(view(FOLLOW_URL + Uri.encode(intent.getStringExtra("friendshipId"))));
		}
		else if (intent.getBooleanExtra("updateStatus", false))
		{
			view(TWEET_URL + Uri.encode(intent.getStringExtra("status")));
		}
		// Finishes on every path, including an intent with neither flag.
		finish();
	}

	private boolean view(String url)
	{
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} catch (ActivityNotFoundException e) {
			Log.e(MyLib.APP_TAG, "ERROR: No app can open '" + url + "'", e);
			return false;
		}
	}
}
