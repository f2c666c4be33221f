/*
 * Hosts the game: builds a MyLayout inside the main layout, hands it to BBBAdView, listens for low
 * battery, forwards lifecycle calls to the view and pauses the game before any menu, dialog or
 * search appears. It also runs in-app billing through mHelper, which exists only when Google Play
 * services are available, so every billing path checks googlePlayAvailable first. A purchase runs
 * through purchaseRequest, which saves the item name and id in SharedPreferences, then
 * mPurchaseFinishedListener, then mConsumeFinishedListener, which reports success to MyLib and
 * clears the saved values. checkInventory follows the same consume path for items already owned.
 */
package com.dradavex.oldschool.full;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.dradavex.oldschool.full.util.IabHelper;
import com.dradavex.oldschool.full.util.IabResult;
import com.dradavex.oldschool.full.util.Inventory;
import com.dradavex.oldschool.full.util.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

public class MyActivity extends Activity
{
    /**
     * Menu ids and dialog ids live in separate namespaces, so the exit dialog also using 0 causes
     * no clash. Resume has no case in onOptionsItemSelected, so picking it only closes the menu.
     */
    static final int MENU_ID_RESUME = 0;
    static final int DIALOG_EXIT_PROMPT_ID = 0;
    static final int MENU_ID_EXIT = 1;
    
    private MyLayout mView;
    /**
     * Only used to tell the first onResume from later ones in the log.
     */
    private boolean mStarted;
    private MyBatteryReceiver batteryReceiver;
    private RelativeLayout mMainLayout;
    
    /**
     * Set once in onCreate; mHelper is created only when this is true, so it guards every mHelper
     * call.
     */
    private boolean googlePlayAvailable = false;	
    /**
     * Filled from the app_key meta-data entry in onCreate and left unchanged if that read throws.
     */
    private String base64EncodedPublicKey = "";
    private SharedPreferences mSharedPreferences;
    public static final String MY_PREF = "OldSchoolPreferences";
	
	// The helper object
	IabHelper mHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	Log.d("liboldschool", "Activity (" + this + ") Created ...");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
        mMainLayout = findViewById(R.id.layout_main);
		// The view is added to the layout before BBBAdView receives it, so ad runnables posted
		// later target a view already in the hierarchy.
		mView = new MyLayout(this);
		mMainLayout.addView(mView);
		BBBAdView.setViewGroup(mView, this);
		
		mSharedPreferences = getSharedPreferences(MY_PREF, MODE_PRIVATE);
		
		// Registered only for ACTION_BATTERY_LOW and given mView; onDestroy unregisters it,
		// matching this single registration.
		batteryReceiver=new MyBatteryReceiver();
		batteryReceiver.setMyLayout(mView);
        IntentFilter inf=new IntentFilter();
        inf.addAction(Intent.ACTION_BATTERY_LOW);
        this.registerReceiver(batteryReceiver,inf);
	
		mStarted = false;
	 
		googlePlayAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)==ConnectionResult.SUCCESS;
		Log.d("liboldschool", "++++++++++++++++++++++++++++++Google Play Available Result: "+googlePlayAvailable);
		
        // Any exception here, including a null metaData bundle when the manifest has no meta-data,
        // is only logged, and startup goes on.
        try {
        	ApplicationInfo ai;
        	ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            base64EncodedPublicKey = aBundle.getString("app_key");
        } catch (Exception e) {
           Log.e("liboldschool", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
		
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("liboldschool", "Creating IAB helper. key="+base64EncodedPublicKey);
        
        if(googlePlayAvailable)
        {
	        mHelper = new IabHelper(this, base64EncodedPublicKey);
	        
	        // enable debug logging (for a production application, you should set this to false).
	        mHelper.enableDebugLogging(true);
	        
	        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
	        Log.d("liboldschool", "Starting setup.");
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
	        {
	            // The setup result is only checked here; success just logs, and inventory is
	            // queried only when checkInventory is called.
	            public void onIabSetupFinished(IabResult result)
	            {
	                Log.d("liboldschool", "Setup finished.");
	
	                if (!result.isSuccess())
	                {
	                    // Oh no, there was a problem.
	                    complain("Problem setting up in-app billing: " + result);
	                    return;
	                }
	
	                Log.d("liboldschool", "Setup successful. Querying inventory.");
	            }
	        });
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("liboldschool", "onActivityResult("+requestCode+","+resultCode+","+data);
        // The short-circuit matters: without Google Play mHelper is null, so this returns before
        // dereferencing it and skips super as well. Otherwise super runs only for results the
        // helper did not claim.
        if (!googlePlayAvailable || mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d("liboldschool", "onActivityResult handled by IABUtil.");
            return;
        }
    	
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy()
    {
    	Log.d("liboldschool", "Activity (" + this + ") Destroyed ...\n");
		unregisterReceiver(batteryReceiver);
        
		mView.onDestroy();
		
		// very important:
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
		
        super.onDestroy();
    }
    
    @Override
    protected void onStart()
    {
    	Log.d("liboldschool", "Activity (" + this + ") Started ...\n");
    	super.onStart();
    }
    
    @Override
    protected void onStop()
    {
    	Log.d("liboldschool", "Activity (" + this + ") Stopped ...\n");
		super.onStop();
    }
    
    @Override
    protected void onPause()
    {
    	Log.d("liboldschool", "Activity (" + this + ") Paused ...\n");
		// The game is told to pause before the framework pause, and the view's own onPause runs
		// after super.
		mView.requestPause(true);
		super.onPause();
		mView.onPause();
    }
    
    @Override
    protected void onResume()
    {
		if (!mStarted)
		{
			mStarted = true;
			Log.d("liboldschool", "Activity's (" + this + ") Initial Resume ...\n");
		}
		else
		{
	    	Log.d("liboldschool", "Activity (" + this + ") Resumed ...\n");
		}
		super.onResume();
		// Mirrors onPause: the view resumes only after the framework has.
		mView.onResume();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_ID_RESUME, Menu.NONE, getString(R.string.resume_text));
		// Order 1 places Exit after Resume, whose order is Menu.NONE, that is 0.
		menu.add(Menu.NONE, MENU_ID_EXIT, 1, getString(R.string.exit_text));
		return true;
	}
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
		super.onPrepareOptionsMenu(menu);
		// Runs each time the menu is about to show, so the game pauses behind it.
		mView.requestPause(true);
		return true;
	}
    
    @Override
    public void onOptionsMenuClosed(Menu menu)
    { 
		super.onOptionsMenuClosed(menu);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	switch (item.getItemId())
		{
			case MENU_ID_EXIT:
				// The renderer is asked to stop before finish; the method returns false for every
				// item.
				mView.getGameView().getRenderer().requestStop();
				finish();
				break;
		}
		return false;
    }
    
	@Override
	public void onBackPressed() {
		// Back, whether through onBackPressed or the BACK key in onKeyDown, opens the same exit
		// prompt instead of closing the activity.
		showDialog(DIALOG_EXIT_PROMPT_ID);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			showDialog(DIALOG_EXIT_PROMPT_ID);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog dialog;
		// onCreateDialog runs once per id under showDialog, so this pause covers only the first
		// showing; onPrepareDialog repeats it each time.
		mView.requestPause(true);
		
		switch (id)
		{
			case DIALOG_EXIT_PROMPT_ID:
				dialog = createExitDialog();
				break;
			// Unknown ids yield null, so no dialog is created for them.
			default:
				dialog = null;
				break;
		}
		return dialog;
    }
    
    protected Dialog createExitDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so only the buttons dismiss it. Yes stops the renderer and finishes; No
		// just cancels the dialog and calls nothing on mView.
		builder.setMessage(getString(R.string.exit_prompt_text)).setCancelable(false).setPositiveButton(getString(R.string.exit_prompt_yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				mView.getGameView().getRenderer().requestStop();
				MyActivity.this.finish();
			}
		}).setNegativeButton(getString(R.string.exit_prompt_no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		return builder.create();
	}
    
    @Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		mView.requestPause(true);
		super.onPrepareDialog(id, dialog);
	}
    
    
	@Override
	public boolean onSearchRequested()
	{
		// Pauses before the search UI opens, then keeps the default result.
		mView.requestPause(true);
		return super.onSearchRequested();
	}
    

	/**
	 * Intentionally does nothing.
	 * @param eventType
	 * @param id
	 * @param value
	 */
    public void logFlurryEvent(String eventType, String id, String value)
	{
	}
    
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        // Walks the owned SKUs and starts consuming only the first one MyLib.isValidItem accepts,
        // then returns. Other items stay owned until a later query, and if none is valid nothing
        // is consumed or reported. Example: owned a and b, both valid, consumes a only.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            Log.d("liboldschool", "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure())
            {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d("liboldschool", "Query inventory was successful.");

            ArrayList<String> list = new ArrayList<String>();
            list.addAll(inventory.getAllOwnedSkus());

            for (String s : list)
            {
            	Log.d("liboldschool", "Inventory item = " + s);
            	if(MyLib.isValidItem(s))
            	{
            		Log.d("liboldschool", "Item: "+s+" is valid.");
            		mHelper.consumeAsync(inventory.getPurchase(s), mConsumeFinishedListener);
            		return;
            	}
            }
            
            Log.d("liboldschool", "Initial inventory query finished");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
        	// Reads the item saved by purchaseRequest; without one, pName is null and pId is -1,
        	// and those are what a failure reports.
        	SharedPreferences.Editor editor = mSharedPreferences.edit();
        	String pName = mSharedPreferences.getString("purchaseItemName", null);
        	int pId = mSharedPreferences.getInt("purchaseItemId", -1);
        	Log.d("liboldschool", "Purchase finished: " + result + ", purchase: " + purchase+"pId: "+pId);
            
            if (result.isFailure())
            {
            	// A failure reports false and clears both saved keys; commit writes them
            	// synchronously before returning.
            	MyLib.purchaseResponse(false, pName, pId);
            	editor.remove("purchaseItemName");
            	editor.remove("purchaseItemId");
            	editor.commit();
                return;
            }
            else
            {
            	Log.d("liboldschool", "Purchase successful.");

            	// On success, an SKU that MyLib rejects is neither consumed nor reported, and the
            	// saved keys stay.
            	if(MyLib.isValidItem(purchase.getSku()))
            	{
            		Log.d("liboldschool", "Consume Purchase.");
            		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	}
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d("liboldschool", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            
            SharedPreferences.Editor editor = mSharedPreferences.edit();
        	// The id comes from preferences while the SKU comes from the purchase, so a consume
        	// started by an inventory query with nothing saved reports id -1.
        	int pId = mSharedPreferences.getInt("purchaseItemId", -1);
            
            // Keys are cleared only on success; a failed consume shows an error and leaves them in
            // place.
            if (result.isSuccess())
            {
                // successfully consumed, so report the purchase to the game
                Log.d("liboldschool", "Consumption successful. Provisioning.");
            	MyLib.purchaseResponse(true, purchase.getSku(), pId);
            	editor.remove("purchaseItemName");
            	editor.remove("purchaseItemId");
            	editor.commit();
            } 
            else
            {
                complain("Error while consuming: " + result);
            }
            Log.d("liboldschool", "End consumption flow.");
        }
    };
    
    /**
     * Logs the message and shows it in an alert; used for setup, inventory and consume failures.
     */
    void complain(String message)
    {
        Log.e("liboldschool", "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }
    
    void alert(String message)
    {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("liboldschool", "Showing alert dialog: " + message);
        bld.create().show();
    }
    
    public void purchaseRequest(String pName, int pId)
    {
        Log.d("liboldschool", "Buy tickets button clicked.");
        
        //Store ProductID
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Saved before the flow starts so the purchase and consume callbacks can read them back.
        // They are stored even without Google Play, where no flow launches and no response
        // follows.
        editor.putString("purchaseItemName", pName);
        editor.putInt("purchaseItemId", pId);
        editor.commit();
        
        Log.d("liboldschool", "Launching purchase flow for item: " + pName);
        if(googlePlayAvailable)
        {
	        // launch the purchase UI flow.
	        // We will be notified of completion via mPurchaseFinishedListener
	        mHelper.launchPurchaseFlow(this, pName, RC_REQUEST, mPurchaseFinishedListener);
        }
    }
    /**
     * Request code for the purchase flow's result, which returns through onActivityResult to
     * mHelper.handleActivityResult.
     */
    static final int RC_REQUEST = 10001; // request code for the purchase activity
    
    public void checkInventory()
    {
    	if(googlePlayAvailable)
    	{
	        Log.d("liboldschool", "Checking Inventory.");
	        // Posts the query to the UI thread, so this can be called from any thread; without
	        // Google Play it does nothing.
	        runOnUiThread(new Runnable()
	        {
				@Override
				public void run()
				{
			        mHelper.queryInventoryAsync(mGotInventoryListener);
				}
	
	        });
    	}
    }
    
    public boolean isGooglePlayAvailable(){
    	return googlePlayAvailable;
    }
    
    /**
     * Returns the key read from meta-data, or its initial value if that read failed.
     */
    public String getLicenseKey(){
    	return base64EncodedPublicKey;
    }
}
