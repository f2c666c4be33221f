/*
 * Holds a single MyGLView as its only child, sizes it from the space the parent offers, and passes
 * pause, resume and destroy on to it. The size captured in onMeasure is stored in fields and
 * reused in onLayout, so layout relies on a measure pass having run first.
 */
package com.dradavex.oldschool.full;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

class MyLayout extends ViewGroup {
	private final Context mContext;
    private final MyGLView mView;
    private int mScreenWidth, mScreenHeight;
    private int mViewWidth, mViewHeight;
    private int mViewOffsetX, mViewOffsetY;

    public MyLayout(Context context) {
    	super(context);

        Log.d(MyLib.APP_TAG, "Layout Created ...");

        mContext = context;

        mView = new MyGLView(context);
        addView(mView);
    }

    public MyGLView getGameView() { return mView; }

    public void requestPause(final boolean withMenu) {
    	mView.requestPause(withMenu);
    }

    public void requestResume(final boolean withMenu) {
    	mView.requestResume(withMenu);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Log.d(MyLib.APP_TAG, "Layout onMeasure() ...");

        // Only the offered sizes are kept; the child is never measured and gets its bounds from
        // layout() in onLayout.
        mScreenWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        mScreenHeight = View.MeasureSpec.getSize(heightMeasureSpec);

    	Log.d(MyLib.APP_TAG, "Screen size determined to be (" + mScreenWidth + ", " + mScreenHeight + ")\n");
        
        // Let the super do what ever is needed, it shouldn't care what we do with children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	Log.d(MyLib.APP_TAG, "Layout onLayout() ...");

    	// The l, t, r and b arguments are ignored; the bounds come from the size saved by
    	// onMeasure.
    	determineViewSize(mScreenWidth, mScreenHeight);
    	mView.layout(mViewOffsetX, mViewOffsetY, mViewOffsetX + mViewWidth, mViewOffsetY + mViewHeight);
    }

    public void onPause() {
    	Log.d(MyLib.APP_TAG, "Layout onPause() ...");
    	mView.onPause();
    }

    public void onResume() {
    	Log.d(MyLib.APP_TAG, "Layout onResume() ...");
    	mView.onResume();
    }
    
    public void onDestroy() {
    	Log.d(MyLib.APP_TAG, "Layout onDestroy() ...");
    	mView.onDestroy();
    }

    private void determineViewSize(int screenWidth, int screenHeight) {
		// Kindle Fire uses a fixed, shorter view size.
	    if(MyLib.isKindleFire()) {
	    	screenWidth = 1024;
	    	screenHeight = 580;
	    }

    	// The view fills the whole size, so both offsets work out to zero; for example, (1024 -
    	// 1024) / 2 = 0 for the fixed 1024x580 size.
    	mViewWidth = screenWidth;
    	mViewHeight = screenHeight;
    	mViewOffsetX = (screenWidth - mViewWidth) / 2;
    	mViewOffsetY = (screenHeight - mViewHeight) / 2;

    	Log.d(MyLib.APP_TAG, "View is: " + mViewWidth + "x" + mViewHeight + " with offset (" + mViewOffsetX + ", " + mViewOffsetY + ")\n");
    }
}
