package com.dradavex.hydra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Single-field text prompt launched by showKeyboardEntry and showPasswordEntry. The entered text
 * goes back to native code through HydraGame.GetInstance(), so a game must exist while this
 * activity runs.
 */
public class HydraTextEntryActivity extends Activity
{
	// Activity request codes (used for onActivityResult)
	public static final int RESULT_CODE = 27960;
	
    // Labels for passing in the data to the activity
    public static final String ALLOW_CANCEL_LABEL = "allowCancel";
    public static final String DEFAULT_TEXT_LABEL = "defaultText";
    public static final String HAS_LIMIT_LABEL = "hasLimit";
    public static final String IS_PASSWORD_LABEL = "isPassword";
    public static final String MAX_LEN_LABEL = "maxLimit";
    public static final String MIN_LEN_LABEL = "minLimit";
    public static final String TITLE_LABEL = "titleText";
    public static final String USER_LABEL = "userText";

    // The application identifier for Log messages
    private static final String LOG_TAG = "HydraText";

    /**
     * These defaults apply to any missing extra: placeholder text, no length limit, no cancel,
     * plain text.
     */
    private String defaultText = "default text";
    private String titleText = "";
    private int minLength = -1;
    private int maxLength = -1;
    private boolean hasLimit = false;
    private boolean allowCancel = false;
    private boolean isPassword = false;
    private EditText editText;

    // **************************************************
    // *              @Override Methods                 *
    // **************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(LOG_TAG, "Activity (" + this + ") Created ...");
        
        // Let the base class create it's input elements
        super.onCreate(savedInstanceState);
        
        // Initialize all of the data from the current state
        Bundle bundle = getIntent().getExtras();
        // Must run before createView(), because setupEditText() reads the fields this fills.
        getIntentData(bundle);

        // Create the view for this activity
        View view = createView();
        
        // Set the content
        setContentView(view);
    }

    // **************************************************
    // *               Overriden Methods                *
    // **************************************************

    protected boolean getIntentData(Bundle bundle)
    {
        boolean success = false;
        // A launch without extras keeps every default, including the placeholder text.
        if(bundle == null)
        {
            return success;
        }

        String data = null;

        // Set the default text
        data = bundle.getString(DEFAULT_TEXT_LABEL);
        if (data != null)
        	defaultText = data;
        
        // Set the question
        data = bundle.getString(TITLE_LABEL);
        if (data != null)
        	titleText = data;
        
        // Set the minimum allowed input length
        minLength = bundle.getInt(MIN_LEN_LABEL, minLength);
        
        // Set the maximum allowed input length
        maxLength = bundle.getInt(MAX_LEN_LABEL, maxLength);
        
        // Set the limitation on the length flag
        hasLimit = bundle.getBoolean(HAS_LIMIT_LABEL, hasLimit);
        
        // Whether the user can cancel the form
        allowCancel = bundle.getBoolean(ALLOW_CANCEL_LABEL, allowCancel);

        // Whether this is a password
        isPassword = bundle.getBoolean(IS_PASSWORD_LABEL, isPassword);

        // Log what was received
        Log.d(LOG_TAG, "BundleData:\n" +
        			   "\t" + DEFAULT_TEXT_LABEL + ": " + (isPassword ? "*HIDDEN*" : defaultText) + "\n" +
        			   "\t" + TITLE_LABEL + ": " + titleText + "\n" +
        			   "\t" + MIN_LEN_LABEL + ": " + minLength + "\n" +
        			   "\t" + MAX_LEN_LABEL + ": " + maxLength + "\n" +
        			   "\t" + HAS_LIMIT_LABEL + ": " + hasLimit + "\n" +
        			   "\t" + ALLOW_CANCEL_LABEL + ": " + allowCancel + "\n" +
        			   "\t" + IS_PASSWORD_LABEL + ": " + isPassword);
        
        success = true;
        
        return success;
    }
	
    protected View createView()
    {
        // Set the view for this activity
    	RelativeLayout layout = new RelativeLayout(this);

        // Create an EditText box
        editText = new EditText(this);
        
    	// Perform any additional configuration of the edit text box
        setupEditText();
        
        // Add the edit element to the layout
        layout.addView(editText);        
        
        return layout;
    }
    
    protected void setupEditText()
    {
    	// Start with one line
        editText.setMinLines(1);
        editText.setMaxLines(1);
        editText.setMinEms(4);
        
        // Set a limit if required
        if (hasLimit)
        {
	        InputFilter lengthFilter[] = new InputFilter[1];
	        // The filter stops typing at maxLength. minLength is checked only on submit, in
	        // validText.
	        lengthFilter[0] = new InputFilter.LengthFilter(maxLength);
	        editText.setFilters(lengthFilter);
        }
        
        // Configure a password if required
        if (isPassword)
        {
        	editText.setTransformationMethod(new PasswordTransformationMethod());
        }
        
        // Configure as raw text
        final int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
        					 	InputType.TYPE_TEXT_VARIATION_PERSON_NAME; 	   	
        // setRawInputType changes only the keyboard type, so the password transformation set above
        // stays in place.
        editText.setRawInputType(inputType);
        
        // Set the default and select all text so it can be deleted easily
        editText.setText(defaultText);
        // Selecting the text lets the first keystroke replace the default.
        editText.selectAll();

        // Set the hint text
        editText.setHint(titleText);

        // Set the return key type
        editText.setImeOptions(HydraGame.isKindleFire() ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_DONE);

        // Add a click listener for detecting when the
        //  user has pushed the 'ok' button
        // Hard keyboard users could use a combo such as 
        //  shift + enter for sending or ctrl + enter,
        //  cmd + enter, alt + enter, etc
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
               {
        		// Submits on the IME Done or Go action, or on the key-up of a hardware Enter.
        		if (actionId == EditorInfo.IME_ACTION_DONE || 
        			actionId == EditorInfo.IME_ACTION_GO || 
        			(event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
        		{
        			// Verify that the text meets any length requirements
                   	final CharSequence userText = editText.getText();
                   	if (validText(userText))
                   	{
                   		Log.d(LOG_TAG, "Valid user Text '" + (isPassword ? "*HIDDEN*" : userText) + "'");
                   		finishActivity(userText.toString());
                   	}
                   	else
                   	{
                   		Log.d(LOG_TAG, "Error: Invalid user Text '" + (isPassword ? "*HIDDEN*" : userText) + "'");
                   	}
               	}
        		
        		// Every action is consumed, so invalid text leaves the activity open for the user
        		// to correct.
        		return true;
            }
        });
    }

    protected boolean validText(CharSequence userText)
    {
    	if (hasLimit)
    	{
	    	// Bounds are inclusive. With minLength 3 and maxLength 8, "ab" fails, while "abc" and
	    	// any 8-character string pass. Without a limit any text, even empty, is accepted.
	    	if (userText.length() < minLength || 
	    		userText.length() > maxLength)
	    	{
	    		return false;
	    	}
    	}

    	return true;
    }
    
    protected void finishActivity(final String result)
    {
       	// Set the result   	
       	Intent intent = new Intent();
       	// The text is returned twice: as an activity result for any caller waiting on one, and
       	// queued to native code below.
       	intent.putExtra(USER_LABEL, result);
       	setResult(RESULT_OK, intent);
       	
       	// Let the app know that we're done
        HydraGame.GetInstance().queueEvent(new Runnable() {
            // result is final so the runnable can still use it after the activity has finished.
            public void run() {
            	HydraGame.GetInstance().sendMsgKeyboardEntryResult(result, false);
            }
        });

        finish();
    }
    
    protected void cancelActivity()
    {
        setResult(RESULT_CANCELED);
        
    	// Let the app know that we're done
        HydraGame.GetInstance().queueEvent(new Runnable() {
            public void run() {
            	HydraGame.GetInstance().sendMsgKeyboardEntryResult("", true);
            }
        });

        finish();
    }

    @Override
    public void onBackPressed()
    {
        // When cancelling is not allowed, the back press is swallowed and the prompt stays open.
        if (allowCancel)
        {
            cancelActivity();
        }
        else
        {
            Log.d(LOG_TAG, "User pressed back but not allowed to cancel");
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK)   		
    	{
    		if (allowCancel)
    		{
    			cancelActivity();
    			return true;
    		}
    		else
    			Log.d(LOG_TAG, "User pressed back but not allowed to cancel");
    	}	
    	
		return super.onKeyDown(keyCode, event);
    }
}
