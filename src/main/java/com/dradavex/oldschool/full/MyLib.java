/*
 * Java side of the native game library: it extends HydraGame, loads the native code when the class
 * is first initialized, and declares the native entry points that MyRenderer drives from the GL
 * thread for frames, input, pause and shutdown. Store, ad, social and analytics requests from the
 * game are routed to MyActivity by casting the inherited mContext, so that context must be a
 * MyActivity. The most recently constructed instance is kept in a static field for lookup.
 */
package com.dradavex.oldschool.full;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.dradavex.hydra.HydraConfig;
import com.dradavex.hydra.HydraGame;
import com.dradavex.hydrastore.BBBStore;

public class MyLib extends HydraGame {
	public final static String LIB_NAME = "oldschool";
	public final static String APP_NAME = "com.dradavex.oldschool.full";
	public final static String APP_TAG = "lib" + LIB_NAME;

	/**
	 * Logical game size; MyRenderer widens one axis to match the surface. For example, an 800x480
	 * surface gives an aspect of (800*320)/(480*480), about 1.11, and a game size of about
	 * 533x320.
	 */
	public final static float TARGET_WIDTH = 480.0f;
	public final static float TARGET_HEIGHT = 320.0f;
	public final static int MAX_SOUNDS = 8;
	public final static int MAX_CACHED_SOUNDS = 64;

    private static MyLib mLib;

    public static MyLib getInstance() { return mLib; }

    public MyLib(HydraConfig config) {
    	super(config);

    	init();

    	// The static field is assigned only after init() returns, so getInstance returns null
    	// until a first construction completes, and afterwards returns the newest instance.
    	mLib = this;
    }

    @Override
    public void initGoogleCheckout(String storeitem, int index) {
		Log.d(APP_TAG, "MYLIB Launching Google checkout\n");
		Log.d(APP_TAG, "product name:" + storeitem);
		Log.d(APP_TAG, "product index:" + index);
		Log.d(APP_TAG, "INIT GOOGLE CHECKOUT\n");

    	// With Google Play available, the purchase goes through the activity; otherwise the item
    	// data is set on BBBStore before the store is initialized with a handler and the
    	// activity's license key.
    	if (((MyActivity)mContext).isGooglePlayAvailable())
    		((MyActivity)mContext).purchaseRequest(storeitem, index);
    	else {
		    GameStoreHandler storeHandler = new GameStoreHandler();
		    BBBStore.getInstance().setStoreItemData(storeitem, index);
		    BBBStore.getInstance().initializeBBBStore(mContext, storeHandler, ((MyActivity)mContext).getLicenseKey()); // License key for BBBStore
    	}

    }
    
    public void checkUnclaimedPurchases() {
    	Log.d(APP_TAG, "MyLib checkUnclaimedPurchases\n");
    	((MyActivity)mContext).checkInventory();
    }
    
    @Override
    public void logFlurryEvent(String aEventID, String aDescription, String aValue){
    	((MyActivity)mContext).logFlurryEvent(aEventID, aDescription, aValue);
    }

    public void destroyAd() {
		BBBAdView.destroyAd();
    }

    public void showAd() {
		BBBAdView.showAd();
    }

    public void loadAd(int adId) {
		BBBAdView.loadAd(adId);
    }

    public void followUsOnTwitter(String fAcct,String message) {
    	Log.d(APP_TAG,"Follow on Twitter : " + fAcct);
    	Log.d(APP_TAG,"Response Message : " + message );
        try {
            Intent myIntent = new Intent(mContext, TwitterActivity.class);
            // CLEAR_TOP brings an already running TwitterActivity to the front by closing the
            // activities above it; a missing activity is logged rather than thrown.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra("addFriendship", true);  // Used to check which activity to start
            myIntent.putExtra("friendshipId", fAcct);
            mContext.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
        	Log.e(APP_TAG,"ERROR: Unable to initialize twitter", e);
        }
    }

    public void updateTwitterStatus(String message) {
    	Log.d(APP_TAG,"Tweet Message : " + message );
    	try {
	        Intent myIntent = new Intent(mContext, TwitterActivity.class);
	        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        myIntent.putExtra("updateStatus", true);  // Used to check which activity to start
	        myIntent.putExtra("status", message);
	        mContext.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
        	Log.e(APP_TAG,"ERROR: Unable to initialize twitter", e);
        }
    }
    
    //
	// Native bindings
    //

	static {
		// Load it
		System.loadLibrary(MyLib.LIB_NAME);
	}

    /**
     * The static natives need no MyLib instance, while MyRenderer calls the instance natives below
     * on its mLib; for example, tick runs from onDrawFrame and touchState from
     * handleTouchStateEvent.
     */
    public static native void purchaseResponse (boolean purchased,String store_product_id,int prodid);
    public static native boolean isValidItem (String item);
	public static native void setAndroidAdLoaded(boolean isAdLoaded);
    public static native void followTwitterAcct (boolean followed);    

	public native void accel(float x, float y, float z);
    public native void init(String apkPath, int screen_width, int screen_height, float gameWidth, float gameHeight);
	public native void initGL();
	public native void pause(boolean pause, boolean menuOnly);
	public native boolean isJniInititalized();
    public native void tick();
    public native void touchDown(float x, float y);
    public native void touchMove(float x, float y);
    public native void touchUp(float x, float y);
    public native void touchState(float []x, float []y);
    public native void kill();
}
