package com.dradavex.oldschool.full;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

import com.dradavex.hydra.HydraConfig;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that drives the native game and forwards input events to it.
 */

public class MyRenderer implements GLSurfaceView.Renderer { 
	private final MyLib mLib;
	/**
	 * Volatile because requestStop may be called from another thread, and the render thread reads
	 * the flag in onPause.
	 */
	private volatile boolean mRequestStop;

    /**
     * Constructs one of these with the defined context.
     *
     * @param context The current context
     */
    public MyRenderer(Context context, GLSurfaceView surface) {
    	Log.d(MyLib.APP_TAG, "Renderer (" +  this + ") Created ...");

    	HydraConfig config = new HydraConfig();

    	config.context = context;
    	config.surface = surface;
    	config.APP_TAG = MyLib.APP_TAG;
    	config.audioMaxSounds = MyLib.MAX_SOUNDS;
    	config.audioCachedSounds = MyLib.MAX_CACHED_SOUNDS;
    	config.audioSampleRate = MyConsts.AUDIO_SAMPLE_RATE;
    	config.audioStereo = MyConsts.AUDIO_STEREO;

        // This runs inside MyGLView's constructor, so the game library and its static instance
        // exist before the render thread starts.
        mLib = new MyLib(config);

        // This flag allows the thread to determine it should shutdown the renderer
        // rather then simply pausing the renderer.
        mRequestStop = false;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        mLib.tick();
    }

    // Call back when the surface is resized. The aspect ratio of the window
    // might be different then we want.
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.d(MyLib.APP_TAG, "Renderer (" +  this + ") onSurfacedChanged() to " + width + "x" + height);

    	float w = MyLib.TARGET_WIDTH;
    	float h = MyLib.TARGET_HEIGHT;
    	// Keeps the shorter axis at the 480x320 target and stretches the other to match the screen
    	// ratio. For 800x480, aspect = 256000/230400 ≈ 1.11, giving about 533x320. For 480x800,
    	// aspect = 0.4, giving 480x800.
    	float aspect = (width * MyLib.TARGET_HEIGHT) / (height * MyLib.TARGET_WIDTH);
    	if (aspect > 1.0f)
    		w = MyLib.TARGET_WIDTH * aspect;
    	if (aspect < 1.0f)
    		h = MyLib.TARGET_HEIGHT / aspect;

     	// Called again on every size change, not only the first.
     	mLib.init(mLib.getApkPath(), width, height, w, h);
    }

    // Call back when the surface is created, don't forget this is called
    // when the GLSurfaceView is created or re-created later.
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    	Log.d(MyLib.APP_TAG, "Renderer (" +  this + ") onSurfaceCreated() ...");

    	// Initialize GL components
    	mLib.initGL();

    	mLib.resumeAllSounds();
    	mLib.resumeMusic();
    }

    public void pauseGame(boolean menuOnly) {
    	mLib.pause(true, menuOnly);
    }

    public void resumeGame(boolean menuOnly) {
    	mLib.pause(false, menuOnly);
    }

    public void requestStop() {
    	mRequestStop = true;
    }

    public void forceStop() {
        Log.d(MyLib.APP_TAG, "Renderer (" +  this + ") forceStop() ...");
    	onDestroy();
    }

    public void onPause() {
        // A full shutdown replaces the pause only when a stop was requested and the API level is
        // exactly 4.
        if (mRequestStop  &&  Build.VERSION.SDK_INT == 4) {
            onDestroy();
        } else {
            Log.d(MyLib.APP_TAG, "Rendering/Game (" +  this + ") thread paused ...\n");
            mLib.pauseAllSounds();
            mLib.pauseMusic();
         }
    }

    public void onResume() {
        Log.d(MyLib.APP_TAG, "Rendering/Game (" +  this + ") thread resumed ...\n");
    }

    /**
     * Sound shuts down before the native game is killed.
     */
    public void onDestroy() {
        Log.d(MyLib.APP_TAG, "Rendering/Game (" +  this + ") thread destroyed ...\n");

        // Render thread is shutting down because the application
		// is being destroyed rather then paused. Shutdown all
		// of the game systems.

    	mLib.quitSound();
    	mLib.kill();
    }
    
    public void handleTouchEvent(int action, float x, float y) {
    	switch (action) {
        case MotionEvent.ACTION_DOWN:
        // Secondary pointers go through the same down/up calls as the primary pointer.
        case MotionEvent.ACTION_POINTER_DOWN:
        	mLib.touchDown(x, y);
	        break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
        	mLib.touchUp(x, y);
	        break;

    	case MotionEvent.ACTION_MOVE:
            mLib.touchMove(x, y);
    		break;

    	default:
        	Log.d(MyLib.APP_TAG, "What event is this: " + action);
    	}
    }

    /**
     * num is not passed on. Each array has 10 slots indexed by pointer id, with -1 where no
     * pointer is present.
     */
    public void handleTouchStateEvent(int num, float[] x, float[] y) {
        mLib.touchState(x, y);
    }

    public void handleAccelEvent(float x, float y, float z) {
    	mLib.accel(x, y, z);
    }
}
