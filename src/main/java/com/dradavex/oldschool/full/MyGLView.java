/*
 * Hosts the game's OpenGL surface and turns Android touch, accelerometer and lifecycle callbacks
 * into calls on MyRenderer. Each call into the renderer is wrapped in a Runnable and handed to
 * queueEvent, so it runs on the GL rendering thread rather than the UI thread that delivers the
 * input. Touch positions are kept per pointer id in ten-slot arrays, and oldx, oldy and
 * oldPointCnt persist between events so that unchanged moves can be dropped.
 */
package com.dradavex.oldschool.full;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

class MyGLView extends GLSurfaceView implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

    /**
     * The position arrays are indexed by pointer id, so ids 0 to 9 have slots.
     */
    private final int MAX_POINT_CNT = 10;
    /**
     * Pointer count of the last forwarded move; only ACTION_MOVE updates it.
     */
    private int oldPointCnt = 0;
    private float []oldx = new float[MAX_POINT_CNT];
    private float []oldy = new float[MAX_POINT_CNT];

    private final MyRenderer mRenderer;

    /** @see android.view.View#View(android.content.Context) */
	public MyGLView(final Context context) {
		super(context);

        // -1 marks a slot with no recorded position, so the first reading for a pointer id
        // normally counts as a change.
        for(int ii=0; ii<MAX_POINT_CNT; ii++)
        {
            oldx[ii] = -1;
            oldy[ii] = -1;
        }

		Log.d(MyLib.APP_TAG, "GLView Created ...");

        setKeepScreenOn(true);

        // When the flag is off, both sensor fields stay null, and onPause and onResume skip the
        // listener by checking mSensorManager.
        if (MyConsts.ACCELEROMETER) {
            mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

		// Set the Renderer for drawing on the GLSurfaceView
        mRenderer = new MyRenderer(context, this);
		// setRenderer starts the GL thread, so the renderer, and with it MyLib and its native
		// library, must be built first.
		setRenderer(mRenderer);
	}

    public MyRenderer getRenderer() { return mRenderer; }

	public void requestPause(final boolean withMenu) {
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.pauseGame(withMenu);
			}
		});
	}

	public void requestResume(final boolean withMenu) {
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.resumeGame(withMenu);
			}
		});		
	}

	@Override
	public void onPause() {
		Log.d(MyLib.APP_TAG, "GLView onPause() ...");

        super.onPause();
        if (mSensorManager != null)
            mSensorManager.unregisterListener(this);
        
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.onPause();
            }
        });
	}

	@Override
	public void onResume() {
		Log.d(MyLib.APP_TAG, "GLView onResume() ...");

        super.onResume();
        if (mSensorManager != null)
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.onResume();
            }
        });
	}

    /**
     * Queues the renderer's onDestroy, which quits sound and kills the native game, then blocks
     * the caller for 200 ms; the sleep only gives that work time and does not wait for it to
     * finish.
     */
    public void onDestroy() {
		Log.d(MyLib.APP_TAG, "GLView onDestroy() ...");

        // Render thread is shutting down because the application
		// is being destroyed rather then paused. Shutdown all
		// of the game systems.
    	
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.onDestroy();
            }
        });

        // Give the queued events some time to run
        try { Thread.sleep(200); } catch(InterruptedException ex) {}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // MotionEvent reports input details from the touch screen
        // and other input controls.
    	int action = e.getAction() & MotionEvent.ACTION_MASK;

    	// Only for older platforms
    	if (Build.VERSION.SDK_INT <= 4)
    	{
	    	// API level 4 and below pass the raw action and the first pointer's position straight
	    	// to handleTouchEvent; other actions fall through to the default handling.
	    	switch (action) {
		        case MotionEvent.ACTION_DOWN:
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_MOVE: {
			        float x = e.getX();
			        float y = e.getY();
					queueEvent(new Runnable() {
						  public void run() {
			            mRenderer.handleTouchEvent(action, x, y);
						  }
					});
			        return true;
		        }
		        default:
			        break;
	    	}

    	} else
    	{
	        // The arrays are allocated fresh for each event because the queued Runnables keep
	        // references to them until the GL thread reads them.
	        final int pointCnt = e.getPointerCount();
            final float []px = new float[MAX_POINT_CNT];
            final float []py = new float[MAX_POINT_CNT];
            int ii;

            for(ii=0; ii<MAX_POINT_CNT; ii++)
            {
                px[ii] = -1;
                py[ii] = -1;
            }

            // Extracts the index of the pointer the action refers to; for example, 0x0105 gives
            // 0x0100 >> 8 = 1.
            int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			final int pointerId = e.getPointerId(pointerIndex);

            // More than ten pointers are handed to the default handling, and an action index past
            // slot 9 is consumed without forwarding.
            if (pointCnt > MAX_POINT_CNT)
				return super.onTouchEvent(e);

            if (pointerIndex > MAX_POINT_CNT-1)
				return true;

            int newPoints = 0;
            // Positions are stored by pointer id and truncated to whole pixels, so sub-pixel
            // jitter is not counted; newPoints counts the ids whose position changed and updates
            // oldx and oldy.
            for(ii=0; ii<pointCnt; ii++) {
            	int id = e.getPointerId(ii);
                px[id] = (int)e.getX(ii);
                py[id] = (int)e.getY(ii);
			    if (px[id] != oldx[id] || py[id] != oldy[id]) {
				    newPoints++;
                    oldx[id] = px[id];
                    oldy[id] = py[id];
                }
            }
            
            // The single-pointer events report pointer id 0's slot, which stays -1, -1 when id 0
            // is not down.
            final float x = px[0];
            final float y = py[0];

            switch (action) {
		        case MotionEvent.ACTION_DOWN: {
				    // Run the old touch event.
				    if (pointerId == 0)
		        		  queueEvent(new Runnable() {
		        			  public void run() {
		    		        mRenderer.handleTouchEvent(action, x, y);
		        		  }
				    });

                    queueEvent(new Runnable() {
                        public void run() {
						  mRenderer.handleTouchStateEvent(pointCnt, px, py);
						}
			        });
                }
                 break;

		        case MotionEvent.ACTION_POINTER_DOWN: {
                    queueEvent(new Runnable() {
                        public void run() {
						  mRenderer.handleTouchStateEvent(pointCnt, px, py);
						}
			        });
                }
                 break;

		        // Dropped when the count is unchanged and no pointer moved; for example, two
		        // fingers held on the same whole pixels.
		        case MotionEvent.ACTION_MOVE: {
				    // Ignore if points equaled and no new action points.
			        if (pointCnt == oldPointCnt  &&  newPoints <= 0)
				        break;

			        oldPointCnt = pointCnt;

				    // Run the old touch event.
				    if (pointerId == 0)
                    	queueEvent(new Runnable() {
				            public void run() {
					            mRenderer.handleTouchEvent(action, x, y);
				            }
			            });

                    queueEvent(new Runnable() {
			            public void run() {
                            mRenderer.handleTouchStateEvent(pointCnt, px, py);
			            }
		            });
		        }
		        break;

                // The lifting pointer is still included in getPointerCount and in px and py here;
                // handleTouchEvent maps ACTION_POINTER_UP to the same touchUp as ACTION_UP.
                case MotionEvent.ACTION_POINTER_UP:
	        	case MotionEvent.ACTION_UP: {
                    // Run the old touch event.
				    if (pointerId == 0)
	                    queueEvent(new Runnable() {
	                        public void run() {
							  mRenderer.handleTouchEvent(action, x, y);
	                        }
			            });

                    queueEvent(new Runnable() {
                        public void run() {
						  mRenderer.handleTouchStateEvent(pointCnt, px, py);
                        }
			        });
			        break;
		        }
	        }

            // Consumes every event on this path, so only the older-platform branch reaches the
            // default handling below.
            return true;
    	}
    	
        // If you return true, then you will receive more
        // notifications about this event such as touch up/down.
        return super.onTouchEvent(e);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
        	
            // Values are copied into finals before queueing because the framework may reuse the
            // SensorEvent after this callback returns.
            if (event.values.length >= 3) {
            	final float x = event.values[0];
            	final float y = event.values[1];
            	final float z = event.values[2];

            	queueEvent(new Runnable() {
            		  public void run() {
	            mRenderer.handleAccelEvent(x, y, z);
            		  }
	            });
            }
        }
    }
    
    private String getAccuracyString(int accuracy) {
		String accuracyStr;
		switch (accuracy) {
		case 0:
			accuracyStr = "UNRELIABLE";
			break;
		case 1:
			accuracyStr = "LOW";
			break;
		case 2:
			accuracyStr = "MEDIUM";
			break;
		case 3:
			accuracyStr = "HIGH";
			break;
		default:
			accuracyStr = Integer.toString(accuracy);
			break;
		}

		return accuracyStr;
    }
}
