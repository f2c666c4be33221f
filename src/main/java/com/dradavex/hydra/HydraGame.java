/*
 * Bridges an Android game's Java side and its native C++ game through JNI. The constructor copies
 * views and settings from a HydraConfig, builds a SoundMan and registers itself as its listener,
 * syncs the OpenUDID manager, and then publishes itself as the process-wide instance. Native code
 * calls the public methods for device facts, files, web and e-mail intents, text-entry screens,
 * popups, preference storage and sound. Results go back to native code through the native sendMsg
 * methods. Every callback is wrapped in a Runnable and passed to queueEvent, so it runs on the
 * GLSurfaceView's render thread, not on the UI or audio thread that raised it.
 */
package com.dradavex.hydra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dradavex.hydra.sound.SoundMan;
import com.dradavex.util.DeviceUuidFactory;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.BBBOpenUDID.BBBOpenUDID_manager;

/*
 *    A Java class connecting to the C++ HydraGame
 */
public class HydraGame implements SoundMan.EventListener
{
    // The context that owns the game (typically an activity)
    // Provide a method for getting at the context to allow different types of uses
    //  and keeping a single game instance active
    protected final Context mContext;
    /**
     * May be null. getActivity falls back to casting mContext, so when this is null the context
     * must itself be an Activity or that cast throws ClassCastException.
     */
    protected final Activity mActivity;
    
    // The surface the GL view is using for Event queueing and rendering
    protected final GLSurfaceView mSurface;
	
	// Log messages will be prefixed with this string
	protected final String APP_TAG;
	
	/**
	 * Owns all music and sound-effect playback; the sound methods below forward to it directly,
	 * and quitSound releases it.
	 */
	protected final SoundMan mSoundMan;
    
    // **************************************************
    // *                Static Methods                  *
    // **************************************************
	
	// Attempt to get the game instance.  This will be null until first created, and
	//  remain valid until the process is shutdown.
	protected static HydraGame mInstance = null;
	
	/**
	 * mInstance is assigned only as the last step of the constructor, so this returns null before
	 * the first HydraGame is fully built. A later construction replaces the earlier instance.
	 * HydraTextEntryActivity relies on this to reach the game.
	 */
	public static HydraGame GetInstance()
	{
		return mInstance;
	}
	
    // **************************************************
    // *                Public Methods                  *
    // **************************************************

    public Context getContext()
    {
        return mContext;
    }
    
    public Activity getActivity()
    {
        // Prefers the explicitly configured activity. Otherwise it casts the context, which is
        // required for startActivity, runOnUiThread and findViewById.
        return mActivity != null ? mActivity : (Activity)mContext;
    }
    
    // Constructor
    public HydraGame(HydraConfig config)
    {
        mContext = config.context;
        mActivity = config.activity;
        mSurface = config.surface;
        APP_TAG = config.APP_TAG;
        
        // Create and configure the Sound Manager
        mSoundMan = new SoundMan(config.context, 
        						 config.audioMaxSounds, 
        						 config.audioCachedSounds, 
        						 config.audioSampleRate, 
        						 config.audioStereo);
        // Registering this object lets SoundMan report finished music and streams back here. They
        // are then queued to the render thread in musicFinished and soundFinished.
        mSoundMan.setEventListener(this);
        mSoundMan.setExternalAssetFile(config.audioAssetLocation);
        
        // Sync the UDID manager
        BBBOpenUDID_manager.sync(getContext());
        
        // Published last, so GetInstance never hands out an object whose sound manager or fields
        // are not yet set.
        mInstance = this;
    }
    
    // ======================================================
    //                  Surface Methods
    // ======================================================
    
    public void queueEvent(Runnable r)
    {
        // GLSurfaceView.queueEvent runs the Runnable on the render thread, where the native
        // sendMsg calls are made. Without a surface, every popup, keyboard and sound callback is
        // lost here with only a warning.
        if (mSurface != null) {
            mSurface.queueEvent(r);
        } else {
            Log.w(APP_TAG, "No surface set, Runnable will be dropped");
        }
    }

    // ======================================================
    //                  System Methods
    // ======================================================

    // File system
	public String GetFilePath()
	{
		// App-private internal storage path, e.g. /data/data/<package>/files. It needs no storage
		// permission.
		return getContext().getFilesDir().getAbsolutePath();
	}

	public String GetCachePath()
	{
		return getContext().getCacheDir().getAbsolutePath();
	}
	
	public String getApkPath()
	{
		// Path of the installed APK, from which native code can read packaged assets directly.
		return getContext().getApplicationInfo().sourceDir;
	}
	
	public int getScreenOrientation()
	{
	    WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	    // Returns the display's rotation value (0 to 3), not a portrait or landscape flag.
	    return wm.getDefaultDisplay().getOrientation();
	}
		
	public float getScreenDPI()
	{
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Uses the larger of the two physical densities, e.g. xdpi 240.0 and ydpi 241.3 give
		// 241.3.
		return (dm.xdpi > dm.ydpi) ? dm.xdpi : dm.ydpi;
	}

    public String GetCurrentLocaleLang()
    {
	    // Three-letter ISO 639-2 code from the resources' configuration, e.g. "eng".
	    // GetCurrentLocaleLanguage below gives the two-letter "en" from the JVM default locale.
	    return getContext().getResources().getConfiguration().locale.getISO3Language();
    }
    
    static public String GetCurrentLocaleCountry()
    {
        // Two-letter country code from the default locale, e.g. "US"; it can be empty when the
        // locale has no country.
        return Locale.getDefault().getCountry();
    }
    
    static public String GetCurrentLocaleLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
	public int getYear()
	{
		Calendar cal = Calendar.getInstance();
		// Calendar year in the device's default time zone and locale calendar.
		return cal.get(Calendar.YEAR);
	}
	
    //--------------------------------------------------------------------
	// Get the Android Id
	//--------------------------------------------------------------------
	public String getAndroidID()
	{
		String result = DeviceUuidFactory.getAndroidId(getContext());
		// A null from the factory is turned into an empty string, so native callers never receive
		// a null Java string.
		return result != null ? result : "";		
	}
	
	//--------------------------------------------------------------------
	// Get the Device Id
	//--------------------------------------------------------------------
	public String getDeviceID()
	{
		String result = DeviceUuidFactory.getDeviceId(getContext());
		return result != null ? result : "";		
	}
	
	//--------------------------------------------------------------------
	// Get the UUID
	//--------------------------------------------------------------------

	public String getUUID()
	{	
		DeviceUuidFactory uuidFactory = new DeviceUuidFactory(getContext());
		// A new factory is built on each call; the returned value is the UUID's standard
		// hyphenated text form.
		return uuidFactory.getDeviceUuid().toString();
	}
	
	//--------------------------------------------------------------------
	// Get the OpenUDID
	//--------------------------------------------------------------------

	public String getOpenUDID()
	{	
		// Returns an empty string until the manager, synced in the constructor, reports that it is
		// initialized.
		return BBBOpenUDID_manager.isInitialized() ? BBBOpenUDID_manager.getOpenUDID() : "";
	}
	
	//--------------------------------------------------------------------
	// Get the Package - the application identifier
	//--------------------------------------------------------------------
	public String getPackage()
	{
		return getContext().getPackageName();
	}
	
	//--------------------------------------------------------------------
	// Get the current version
	//--------------------------------------------------------------------
	public String getVersion()
	{
		String version = "unknown";
		try {
			PackageInfo p = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			// Only reached when the package lookup succeeds; if the lookup throws
			// NameNotFoundException, "unknown" is returned instead.
			version = p.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return version;
	}
	
	//--------------------------------------------------------------------
	// Get the MAC address
	//--------------------------------------------------------------------

	public String getMACAddress()
	{
		String result = DeviceUuidFactory.getMacAddress(getContext());
		// A null result is reported as the fixed all-zero address string instead of null.
		return result != null ? result : "00:00:00:00:00:00";
	}
	
	//--------------------------------------------------------------------
	// Print the heap info

	public void printHeapInfo()
	{
		// Reports the native heap only (malloc memory used by the C++ side), not the Java heap.
		Log.d(APP_TAG, "*** Total Heap: " + Debug.getNativeHeapSize() + " bytes" 
				   +   "\n*** Allocated: " + Debug.getNativeHeapAllocatedSize() + " bytes"
				   +   "\n*** Free: " + Debug.getNativeHeapFreeSize() + " bytes\n");
	}
    
	//--------------------------------------------------------------------
	// Create the parent directories for the path
	
    public boolean createParentDirs(String fileName)
    {        
        boolean result = false;
        
        // Extract the directory path
        try {
        	File f = new File(fileName);
        	// Returns true when the parent directory already exists; otherwise it returns mkdirs'
        	// result, which is false if any level could not be created.
        	result = f.getParentFile().exists() ? true : f.getParentFile().mkdirs();
        } catch (SecurityException e) {
        	// A denied SecurityException is logged and leaves result false rather than propagating
        	// to native code.
        	Log.e(APP_TAG, "ERROR: Unable to create parent directories for '" + fileName + "'", e);
        }

        return result;
    }
    
    //--------------------------------------------------------------------
    // Check if the phone is ready
    //--------------------------------------------------------------------
    
    public boolean isValidSimPhone()
    {    	
    	boolean validPhone = false;
    	
    	TelephonyManager telMgr = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
    	if (telMgr != null)
    	{
    		int phoneType = telMgr.getPhoneType();
    		Log.d(APP_TAG, "Device determined to be phone type :" + phoneType);
    		// Only a CDMA or GSM radio whose SIM reports SIM_STATE_READY yields true. Phones with
    		// no radio, other radio types, and absent, locked or unknown SIMs all yield false.
    		switch (phoneType)
    		{
    		case TelephonyManager.PHONE_TYPE_CDMA:
    		case TelephonyManager.PHONE_TYPE_GSM:
    			int simState = telMgr.getSimState();
 				switch (simState)
    			{
    			case TelephonyManager.SIM_STATE_READY:
     				validPhone = true;
    				break;
    				
    			default:
    				break;
    			};
    			break;
    			
    		// NOTE: Not supporting SIP and NONE as *phones*
    		case TelephonyManager.PHONE_TYPE_NONE:
    			break;

			// NOTE: Assuming that *ALL* other types are not supported
    		default:
    			break;
    		}
    	}    	
    	
    	return validPhone;
    }
    
    //--------------------------------------------------------------------
    // Check if this is an Xperia Play
    //--------------------------------------------------------------------
    
    public static boolean isXperiaPlay()
    {
    	final String XPERIA_PLAY = "R800"; // Search term
    	return (Build.MODEL.contains(XPERIA_PLAY) || Build.DEVICE.contains(XPERIA_PLAY));
    }
	
    //--------------------------------------------------------------------
    // Check if this is a Kindle Fire
    //--------------------------------------------------------------------
    
    public static boolean isKindleFire()
    {
    	final String KINDLE_FIRE = "Kindle Fire"; // Search term
    	return (Build.MODEL.contains(KINDLE_FIRE) || Build.DEVICE.contains(KINDLE_FIRE));
    }

    //--------------------------------------------------------------------
    // Check if this is an Amazon store phone
    //--------------------------------------------------------------------
    
    public boolean isAmazon()
    {
    	return false;
    }
    
    // **************************************************
    // *                Web Methods                     *
    // **************************************************
    
    //--------------------------------------------------------------------
    // Check to see if there is an active internet connection.

    public boolean checkInternetConnection() 
    {    	
    	ConnectivityManager connectionManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = connectionManager.getActiveNetworkInfo(); 

    	// getActiveNetworkInfo returns null when no network is active, which the null check turns
    	// into false. Both available and connected must hold.
    	return info != null && info.isAvailable() && info.isConnected();
    }
    
    //--------------------------------------------------------------------
    // launch a web page (in an external web browser)

    public void launchWebPage(String url)
    {
    	try {
        	Log.d(APP_TAG, "Launching web page '" + url + "'");
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Started through the activity so no NEW_TASK flag is needed. If no app can handle the
			// URI, the ActivityNotFoundException is logged instead of thrown.
			getActivity().startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
	    	Log.e(APP_TAG, "ERROR: Unable to launch web page '" + url + "'", e);
		}
    }
    
    //--------------------------------------------------------------------
    // Initialize checkout form
    
    public void initGoogleCheckout(String name, int price)
    {
		// Only logs the requested item and price; no purchase flow is started.
		Log.d(APP_TAG, "HydraGame launch Google Checkout for <" + name + ":" + price + ">(ignored)");
    }
    
    //--------------------------------------------------------------------
    // Send their favorite msg application an email
    
    public void sendEmail(String to, String subject, String body)
    {
    	Log.d(APP_TAG, "Sending email ...");
    	
    	try {
	    	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    	emailIntent.setType("text/plain");
	    	// EXTRA_EMAIL expects an array of addresses, so the single recipient is wrapped.
	    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
	    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	    	
	    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
	    	
	    	// A chooser always asks the user which app should send. The mail is only prepared, not
	    	// sent from here.
	    	getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			
		} catch (ActivityNotFoundException e) {
	    	Log.e(APP_TAG, "ERROR: There are no email clients installed", e);
		}
    }
    
    // **************************************************
    // *                UI Screen Methods               *
    // **************************************************
    
    //--------------------------------------------------------------------
    // Show the virtual keyboard
    
    public boolean showKeyboard(boolean state)
    {
    	boolean success = false;
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         
        // Uses the root of the activity's content view as the target. The hide path needs that
        // view's window token rather than the view itself.
        View v =  getActivity().findViewById(android.R.id.content).getRootView();
        if (v != null && imm != null)
        {
        	if (state)
        		imm.showSoftInput(v, 0);
        	else
        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        	
        	// Success means only that the view and input manager were found, not that the keyboard
        	// actually changed state.
        	success = true;
        }
        else
        {
        	Log.e(APP_TAG, "ERROR: Unable to get root view or input manager");
        }

        return success;
    }
    
    //--------------------------------------------------------------------
    // Display the general user keyboard input screen
    
    public void showKeyboardEntry(String titleText,
    							  String defaultText,
    						      boolean cancelable,
    						      int minLength,
    						      int maxLength,
    						      boolean allowSoftwareKeyboard)
    {
    	//NOTE:Ignore: allowSoftwareKeyboard
    	
        // Create the intent
        Intent intent = new Intent(getContext(), HydraTextEntryActivity.class);
        intent.putExtra(HydraTextEntryActivity.TITLE_LABEL, titleText);
        intent.putExtra(HydraTextEntryActivity.DEFAULT_TEXT_LABEL, defaultText);
        intent.putExtra(HydraTextEntryActivity.MIN_LEN_LABEL, minLength);
        intent.putExtra(HydraTextEntryActivity.MAX_LEN_LABEL, maxLength);
        // A negative maxLength disables the length check. For example, maxLength -1 sends hasLimit
        // false and any length is accepted; maxLength 12 with minLength 3 accepts 3 to 12
        // characters.
        intent.putExtra(HydraTextEntryActivity.HAS_LIMIT_LABEL, maxLength >= 0);
        intent.putExtra(HydraTextEntryActivity.ALLOW_CANCEL_LABEL, cancelable);
        // The two entry screens differ only in this flag. The typed result reaches native code
        // through sendMsgKeyboardEntryResult, called by the text entry activity.
        intent.putExtra(HydraTextEntryActivity.IS_PASSWORD_LABEL, false);
            
        // Launch the activity
        getActivity().startActivity(intent);
    }
    
    //--------------------------------------------------------------------
    // Display the password keyboard input screen
    
    public void showPasswordEntry(String titleText,
			      					 String defaultText,
			      					 boolean cancelable,
			      					 int minLength,
			      					 int maxLength,
			      					 boolean allowSoftwareKeyboard)
    {
		//NOTE: Ignore: allowSoftwareKeyboard
        
    	// Create the intent
        Intent intent = new Intent(getContext(), HydraTextEntryActivity.class);
        intent.putExtra(HydraTextEntryActivity.TITLE_LABEL, titleText);
        intent.putExtra(HydraTextEntryActivity.DEFAULT_TEXT_LABEL, defaultText);
        intent.putExtra(HydraTextEntryActivity.MIN_LEN_LABEL, minLength);
        intent.putExtra(HydraTextEntryActivity.MAX_LEN_LABEL, maxLength);
        intent.putExtra(HydraTextEntryActivity.HAS_LIMIT_LABEL, maxLength >= 0);
        intent.putExtra(HydraTextEntryActivity.ALLOW_CANCEL_LABEL, cancelable);
        // Set to true so the entry screen masks the characters and hides the text in its log
        // output.
        intent.putExtra(HydraTextEntryActivity.IS_PASSWORD_LABEL, true);

        // Launch the activity
        getActivity().startActivity(intent);
    }
 
    //--------------------------------------------------------------------
    // Display the information in the native popup window
    
    public void showPopup(final String text, final boolean buttonExit)
    {
    	// Callers may be on the render thread, but dialogs must be built and shown on the UI
    	// thread, so the whole construction is posted there.
    	getActivity().runOnUiThread(new Runnable() {
    		public void run()
    		{
    			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    			builder.setMessage(text);
    			// Only popups with buttonExit can be dismissed with back or an outside touch.
    			// Without it, OK is the only way out and the only response sent.
    			builder.setCancelable(buttonExit);
    			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id)
    				{
    					// Sends true to native code; Cancel and dismissal both send false.
    					popupResponse(true);
    				}
    			});
    			
    			if (buttonExit)
    			{
    				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id)
    					{
    						popupResponse(false);
    					}
    				});
    				
    				// Covers dismissal by back or an outside touch, so native code still receives
    				// exactly one false answer.
    				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
    					public void onCancel(DialogInterface dialog)
    					{
    						popupResponse(false);
    					}
    				});
    			}
    			
    			builder.create().show();
    		}
    	});
    }
    
    public void popupResponse(final boolean b)
    {
        // Dialog callbacks arrive on the UI thread, so the answer is re-queued onto the render
        // thread before calling into native code.
        queueEvent(new Runnable() {
            public void run() {
                sendMsgPopupTextResult(b);
            }
        });
    }
	// ======================================================
    //                  Secure Storage Methods
    // ======================================================

	public static String md5(String s)
	{
		String digest = "";
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that encoding.
			digester.update(s.getBytes());
			byte[] messageDigest = digester.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF makes negative bytes positive, e.g. byte -1 becomes 255 and
				// prints "ff" instead of a sign-extended "ffffffff".
				String h_str = Integer.toHexString(0xFF & messageDigest[i]);
				// Pads single-digit values, e.g. 0x0A becomes "a" and then "0a", so the 16-byte
				// digest always yields 32 hex characters.
				while (h_str.length() < 2)
					h_str = "0" + h_str;
				hexString.append(h_str);
			}
			digest = hexString.toString();
			
		} catch (NoSuchAlgorithmException e) {
			// On failure the stack trace is printed and the initial empty string is returned.
			e.printStackTrace();
		}
		
		return digest;
	}
		
	public void writeSecureStorage(String name, Hashtable<String,String> table)
	{
    	// Add the key, values to the preferences
		//	NOTE: using a single keyed preference set for easier access by
		//		  native code
    	SharedPreferences settings = getContext().getSharedPreferences(name, 0);
    	// Mode 0 is MODE_PRIVATE, so the preference file is readable only by this app.
    	SharedPreferences.Editor edit = settings.edit();
    	// Clearing first makes the write a full replacement: keys missing from the table are
    	// deleted, and an empty table wipes the whole set.
    	edit.clear();
    	
    	Enumeration<String> e = table.keys();
    	while (e.hasMoreElements())
    	{
    		String k = e.nextElement();
    		String v = table.get(k);
    		// Hashtable rejects null keys and values, so each stored entry has a non-null string.
    		edit.putString(k, v);
    	}
    	
    	// commit writes synchronously before returning, so a following readSecureStorage sees the
    	// new values.
    	edit.commit();
	}
	
	public void readSecureStorage(String name, Hashtable<String,String> table)
	{
    	// Read the key, values from the preferences
		//	NOTE: using a single keyed preference set for easier access by
		//		  native code
    	SharedPreferences settings = getContext().getSharedPreferences(name, 0);
    	
    	// Read all tags
    	Map<String, ?> map = settings.getAll();

    	// The caller's table is emptied first, so it ends up holding exactly the string entries
    	// now on disk.
    	table.clear();
    	for (Map.Entry<String,?> entry : map.entrySet())
    	{
    		String s = entry.getKey();
    		Object o = entry.getValue();

    		// Only keep string values
    		if (o instanceof String)
    		{
    			// Non-string preferences are skipped. Values written by writeSecureStorage are all
    			// strings, so a write followed by a read returns the same pairs.
    			table.put(s, (String)o);
    		}
    	}   	
	}
	
    //--------------------------------------------------------------------
    // Sound Methods, either direct to the sound interface or gateways
    //  to an internal class (call it SoundMan)
    
    public void playMusic(String fileName, int nLoop)
    {
        // nLoop is passed through unchanged; the overload below uses -1 to loop forever.
        mSoundMan.playMusic(fileName, nLoop);
    }

    public void playMusic(String fileName)
    {
        // Loop forever
        mSoundMan.playMusic(fileName, -1);
    }

    public void stopMusic()
    {
        mSoundMan.stopMusic();
    }

    public void pauseMusic()
    {
        mSoundMan.pauseMusic();
    }

    public void resumeMusic()
    {
        mSoundMan.resumeMusic();
    }
    
    public boolean isMusicPlaying()
    {
        // Answers from SoundMan's state at call time, with no thread hop.
        return mSoundMan.isMusicPlaying();
    }

    public void setMusicVolume(float fVolume)
    {
        mSoundMan.setMusicVolume(fVolume);
    }

    public void playSound(String fileName, float fVolume)
    {
        mSoundMan.playSound(fileName, fVolume);
    }
    
    public void playSound(String fileName, float fVolume, float pitch, float pan)
    {
        mSoundMan.playSound(fileName, fVolume, pitch, pan);
    }

    public int loadSound(String fileName)
    {
        // The returned id identifies the loaded sample in the id-based playSound and unloadSound
        // calls. It is distinct from the stream ids those play calls return.
        return mSoundMan.loadSound(fileName);
    }

    public void unloadSound(int nSoundID, boolean bStop)
    {
        mSoundMan.unloadSound(nSoundID, bStop);
    }

    public int playSound(int nSoundID, float fVolume, boolean bLoop, float fPitch)
    {
        // Returns a stream id, which the stop, pause, pitch, volume, loop and pan methods below
        // take as their argument.
        return mSoundMan.playSound(nSoundID, fVolume, bLoop, fPitch);
    }
    
    public void stopSound(int nStreamID)
    {
        mSoundMan.stopSound(nStreamID);
    }
    
    public void pauseSound(int nStreamID, boolean bPause)
    {
        mSoundMan.pauseSound(nStreamID, bPause);
    }

    public void pauseAllSounds()
    {
        // pauseAllSounds(true) pauses every active stream; resumeAllSounds passes false to undo
        // it.
        mSoundMan.pauseAllSounds(true);
    }

    public void resumeAllSounds()
    {
        mSoundMan.pauseAllSounds(false);
    }

    public void cacheSoundData(String fileName)
    {
        mSoundMan.cacheSoundData(fileName);
    }

    public void setSoundPitch(int nStreamID, float fPitch)
    {
        mSoundMan.setSoundPitch(nStreamID, fPitch);
    }

    public void setSoundVolume(int nStreamID, float fVolume)
    {
        mSoundMan.setSoundVolume(nStreamID, fVolume);
    }

    public void setSoundLoop(int nStreamID, boolean bLoop)
    {
        mSoundMan.setSoundLoop(nStreamID, bLoop);
    }
    
    public void setSoundPan(int nStreamID, float fPan)
    {
        mSoundMan.setSoundPan(nStreamID, fPan);
    }

    public void quitSound()
    {
        // Releases SoundMan's resources; the game keeps this same manager object afterwards.
        mSoundMan.release();
    }

    public void musicFinished()
    {
        // Raised by SoundMan on its own thread, then forwarded to native code on the render
        // thread.
        queueEvent(new Runnable() {
            public void run() {
                sendMsgMusicFinished();
            }
        });
    }

    public void soundFinished(final int nStreamID)
    {
        queueEvent(new Runnable() {
            public void run() {
                // nStreamID is final so the anonymous Runnable can carry it to the render thread.
                sendMsgSoundFinished(nStreamID);
            }
        });
    }
    
    //--------------------------------------------------------------------
    // Analytics
    
    public void logFlurryEvent(String event)
    {
    	// Only writes the event name to the debug log; nothing is sent anywhere.
    	Log.d(APP_TAG, "HydraGame Log Flurry Event (ignored): " + event);
    }
    
    public void logFlurryEvent(String event, String name, String val)
    {
    	Log.d(APP_TAG, "HydraGame Log Flurry Event (ignored): " + event + ":" + name + ":" + val);
    }

    // **************************************************
    // *             Native Methods                     *
    // **************************************************
	
    //--------------------------------------------------
    // Methods to call in C++ code for popups and text entry
    
    public native void init();
    /**
     * Bound through JNI to the native game. If no native binding is registered, calling it throws
     * UnsatisfiedLinkError. These are called from queued Runnables on the render thread.
     */
    public native void sendMsgPopupTextResult(boolean val);
    public native void sendMsgKeyboardEntryResult(String text, boolean cancelled);
    
    //--------------------------------------------------
    // Methods to call in C++ code for sound
    
    public native void sendMsgMusicFinished();
    /**
     * Receives the same stream id that playSound returned, so native code can match the event to
     * the sound it started.
     */
    public native void sendMsgSoundFinished(int nStreamID);
}
