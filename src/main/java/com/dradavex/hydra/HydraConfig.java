/*
 * Plain public fields with no behaviour of their own, filled in before the game is built: the
 * Android objects it runs on, a log prefix, the sound limits and the sound file folder. Nothing
 * here checks or copies them, and unset fields keep Java's defaults of null, 0 and false.
 */
package com.dradavex.hydra;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

/*
 *    The settings a HydraGame is built from
 */
public class HydraConfig
{
    // The context that owns the game (typically an activity)
    public Context context;
    
    // Optional: the activity that starts activities and dialogs, when the context is not one
    public Activity activity;
    
    // The surface the GL view is using for Event queueing and rendering
    public GLSurfaceView surface;
    
    // Log messages will be prefixed with this string
    public String APP_TAG;
    
    // Sound settings
    public int audioMaxSounds;
    public int audioCachedSounds;
    public int audioSampleRate;
    public boolean audioStereo;
    
    // Folder the sound files are read from; null reads them from the APK's assets
    public String audioAssetLocation;
}
