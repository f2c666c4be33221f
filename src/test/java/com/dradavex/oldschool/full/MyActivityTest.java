/*
 * Drives MyActivity under Robolectric and checks what reaches the game through the lines Game
 * records. Each test starts the activity with Game.start, empties the record with Game.clear,
 * acts, and then calls Game.waitForGl so that work queued on the GL thread has run before the
 * lines are compared. Without the clear, lines from start-up would join the comparison. Without
 * the wait, queued events might not have run yet. The tests cover the view's size, surface
 * callbacks, pause and destroy, touches, the options menu and the back prompt.
 */
package com.dradavex.oldschool.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** The game shell as MyActivity runs it. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
  /**
   * These are eight empty touch slots of -1.0 that follow the two pointer values in each
   * touchState axis list, so each axis reports ten slots.
   */
  private static final String NONE = ",-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0";

  @Test
  public void startBuildsTheGameAndSizesItsView() throws Exception {
    MyActivity activity = Game.start().get();
    assertEquals("init", Game.lines().get(0));
    // MyLib must hold this very activity as its context, so MyLib calls act on the live activity.
    assertSame(activity, MyLib.getInstance().getContext());
    MyGLView view = Game.view(activity);
    ViewGroup layout = (ViewGroup) view.getParent();
    assertTrue(view.getWidth() > 0);
    // On a model with no special case, the view fills its parent layout in both directions.
    assertEquals(layout.getWidth(), view.getWidth());
    assertEquals(layout.getHeight(), view.getHeight());
  }

  @Test
  public void aKindleFireGetsAFixedViewSize() throws Exception {
    // The model name alone selects the fixed 1024 by 580 size. ShadowBuild is reset between tests,
    // so the other tests see the default model.
    ShadowBuild.setModel("Kindle Fire");
    MyGLView view = Game.view(Game.start().get());
    assertEquals(1024, view.getWidth());
    assertEquals(580, view.getHeight());
  }

  @Test
  public void surfaceCallbacksReachTheGameByTheAspectRule() throws Exception {
    MyGLView view = Game.view(Game.start().get());
    MyRenderer renderer = view.getRenderer();
    Game.clear();
    // The callbacks run through queueEvent, so they execute on the GL thread as they would on a
    // device.
    view.queueEvent(() -> {
      renderer.onSurfaceCreated(null, null);
      renderer.onSurfaceChanged(null, 800, 480);
      renderer.onSurfaceChanged(null, 480, 800);
      renderer.onDrawFrame(null);
    });
    Game.waitForGl(view);
    String apk = MyLib.getInstance().getApkPath();
    // For 800x480 the game gets a height of 320 and a width of 800*320/480 = 533.333, which keeps
    // the surface's aspect. For 480x800 the size passes through unchanged as 480.0 by 800.0.
    assertEquals(Arrays.asList("initGL", "init " + apk + " 800 480 533.333 320.0",
        "init " + apk + " 480 800 480.0 800.0", "tick"), Game.lines());
  }

  @Test
  public void pauseResumeAndDestroy() throws Exception {
    ActivityController<MyActivity> app = Game.start();
    MyGLView view = Game.view(app.get());
    // Music is started first so that the pause can be shown to stop it.
    MyLib.getInstance().playMusic("beep.wav");
    Game.clear();
    app.pause();
    Game.waitForGl(view);
    // Pausing gives exactly one pause line with both flags true, and the resume below must add
    // nothing.
    assertEquals(Arrays.asList("pause true true"), Game.lines());
    assertFalse(MyLib.getInstance().isMusicPlaying());

    app.resume();
    Game.waitForGl(view);
    assertEquals(Arrays.asList("pause true true"), Game.lines());

    // The GL thread ends with the window, after the queued shutdown
    app.pause().stop().destroy();
    assertEquals("kill", Game.lines().get(Game.lines().size() - 1));
    // After destroy, no broadcast receiver may stay registered with the application.
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
  }

  @Test
  public void touchesReachTheGameByPointerId() throws Exception {
    MyGLView view = Game.view(Game.start().get());
    Game.clear();
    view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 30f, 0));
    // The pointer index 1, shifted into the action, marks the second pointer as the one that went
    // down.
    view.onTouchEvent(twoPointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 12f, 30f));
    view.onTouchEvent(twoPointers(MotionEvent.ACTION_MOVE, 20f, 30f));
    // Less than a pixel: skipped
    view.onTouchEvent(twoPointers(MotionEvent.ACTION_MOVE, 20.5f, 30.4f));
    view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20f, 30f, 0));
    Game.waitForGl(view);
    // The down and up of the first pointer give touchDown or touchUp, each followed by a
    // touchState. Pointer id 1 lands in slot 1 at (40, 50). The move to (20.5, 30.4) is within a
    // pixel of (20, 30), so it gives no line. The final UP event carries only pointer 0, so slot 1
    // returns to -1.0.
    assertEquals(Arrays.asList(
        "touchDown 12.0 30.0",
        "touchState 12.0,-1.0" + NONE + " 30.0,-1.0" + NONE,
        "touchState 12.0,40.0" + NONE + " 30.0,50.0" + NONE,
        "touchMove 20.0 30.0",
        "touchState 20.0,40.0" + NONE + " 30.0,50.0" + NONE,
        "touchUp 20.0 30.0",
        "touchState 20.0,-1.0" + NONE + " 30.0,-1.0" + NONE), Game.lines());
  }

  /** Pointer id 0 at (x, y) and pointer id 1 at (40, 50). */
  private static MotionEvent twoPointers(int action, float x, float y) {
    MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
    ids[0].id = 0;
    ids[1].id = 1;
    MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
    at[0].x = x;
    at[0].y = y;
    at[1].x = 40f;
    at[1].y = 50f;
    // The multi-pointer obtain form is used because only it sets pointer ids, and those ids choose
    // the touchState slots.
    return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
  }

  @Test
  public void optionsMenuPausesAndExitFinishes() throws Exception {
    MyActivity activity = Game.start().get();
    // RoboMenu collects the items that onCreateOptionsMenu adds, in order, so the items can be
    // checked by index.
    RoboMenu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    assertEquals("Resume", menu.getItem(0).getTitle());
    assertEquals("Exit", menu.getItem(1).getTitle());
    Game.clear();
    // Preparing the menu, which happens as it opens, pauses the game.
    activity.onPrepareOptionsMenu(menu);
    Game.waitForGl(Game.view(activity));
    assertEquals(Arrays.asList("pause true true"), Game.lines());

    // Resume only closes the menu, while Exit finishes the activity.
    shadowOf(activity).clickMenuItem(MyActivity.MENU_ID_RESUME);
    assertFalse(activity.isFinishing());
    shadowOf(activity).clickMenuItem(MyActivity.MENU_ID_EXIT);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void backAsksBeforeExiting() throws Exception {
    MyActivity activity = Game.start().get();
    Game.clear();
    activity.onBackPressed();
    AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(prompt.isShowing());
    Game.waitForGl(Game.view(activity));
    // The pause needs only to be among the lines here, not the whole record.
    assertTrue(Game.lines().contains("pause true true"));

    prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Idling the main looper lets the click's dismissal run before the checks.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(prompt.isShowing());
    assertFalse(activity.isFinishing());

    // The back key, sent through onKeyDown, shows the same dialog object again, so prompt can be
    // reused.
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(prompt.isShowing());
    prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }
}
