/*
 * WebView client that drives the ad lifecycle in BBBAdView: a page load that succeeds or fails
 * sets the loaded flag, and any navigation closes the ad.
 */
package com.dradavex.oldschool.full;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BBBWebViewClient extends WebViewClient
{
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
    	Uri parsedUri = Uri.parse(url);

    	// The scheme compare ignores case. closead only destroys the ad; any other URL opens in an
    	// external browsable activity in a new task, then the ad is destroyed and true is returned
    	// so the WebView does not load it.
    	if( parsedUri.getScheme().toLowerCase().equals( "closead" ) )
    	{
            BBBAdView.destroyAd();
    		return false;
    	}
    	else
    	{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity( intent );
            
            BBBAdView.destroyAd();
  	      
    		return true;
    	}
    }
    

    @Override
	public void onPageFinished(WebView view, String url)
	{
    	Log.d("liboldschool", "Page has finished loading");
    	BBBAdView.setAdLoaded(true);
	}

    @Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		Log.d("liboldschool", "Page has failed to load");
		BBBAdView.setAdLoaded(false);
	}
    
    
}
