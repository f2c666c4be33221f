/*
 * Manages one ad WebView through static state shared by all callers. setViewGroup must run first,
 * because loadAd, showAd and destroyAd all post their work to that layout's UI thread. loadAd
 * creates the WebView and starts the page, and BBBWebViewClient reports the outcome through
 * setAdLoaded. showAd attaches the WebView over the game view, and destroyAd detaches and destroys
 * it.
 */
package com.dradavex.oldschool.full;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

class BBBAdView
{
	private static boolean mAdLoaded;
	private static boolean mAdShown;
	
	/**
	 * Runs when the class loads, so MyLib is told the ad is not loaded before any page starts.
	 */
	static
	{
		setAdLoaded(false);
		setAdShown(false);
	}
	
	private static MyLayout mVG = null;
	private static Context mContext = null;
	private static WebView mWebView = null;
	
	public static void setViewGroup(MyLayout vg, Context context)
	{
		mVG = vg;
		mContext = context;
	}
	
	public static void loadAd(final int id)
	{
		mVG.post(new Runnable()
		{
			@Override
			public void run()
			{
				mWebView = new WebView(mContext);
				mWebView.setWebViewClient(new BBBWebViewClient());
	            mWebView.loadUrl("https://ads.example/ads/show_ad.php?ad_id="+id+"&orientation=0");
				
				Log.d("liboldschool", "WebView created page load started");
			}
	
		});
	}
	
	public static void showAd()
	{
		mVG.post(new Runnable()
		{
			@Override
			public void run()
			{
				mVG.addView(mWebView);
				// Lays the WebView out at once over the game view's rectangle.
				mWebView.layout(mVG.getGameView().getLeft(), mVG.getGameView().getTop(), mVG.getGameView().getRight(), mVG.getGameView().getBottom());
				setAdShown(true);
				Log.d("liboldschool", "Showing the WebView");
			}
		});
	}
	
	public static void destroyAd()
	{
		mVG.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Only a shown WebView has a parent to remove it from; the flag is cleared either
				// way.
				if (mAdShown)
				{
					ViewGroup vg = (ViewGroup)mWebView.getParent();
					vg.removeView(mWebView);
				}
				setAdShown(false);
				
				if (mWebView != null)
				{
					mWebView.destroy();
					mWebView = null;
				}
				
				Log.d("liboldschool", "Webview Killerated");
			}
		});
	}
	
	public static void setAdLoaded(boolean loaded)
	{
		mAdLoaded = loaded;
		MyLib.setAndroidAdLoaded(loaded);
	}
	
	public static void setAdShown(boolean shown)
	{
		mAdShown = shown;
	}
}
