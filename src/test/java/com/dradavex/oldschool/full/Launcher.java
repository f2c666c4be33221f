/*
 * Runs the app once, outside the test suite: main hands this class to JUnitCore so that
 * Robolectric's runner sets up the Android environment, prints each failure's trace, and exits
 * with 0 on success and 1 otherwise. The single test launches MyActivity, feeds its renderer the
 * surface callbacks a device's GL thread would make, waits for them to run, and then shuts the
 * activity down.
 */
package com.dradavex.oldschool.full;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs the app under Robolectric, which plays the host's part. It is not a test and the
 * test command does not run it: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
  public static void main(String[] args) {
    Result result = new JUnitCore().run(Launcher.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class).setup();
    MyGLView view = Game.view(app.get());
    MyRenderer renderer = view.getRenderer();
    // The surface callbacks that the GL thread makes on a device
    view.queueEvent(() -> {
      renderer.onSurfaceCreated(null, null);
      // An 800 by 480 surface, followed by three frames.
      renderer.onSurfaceChanged(null, 800, 480);
      for (int frame = 0; frame < 3; frame++) {
        renderer.onDrawFrame(null);
      }
    });
    Game.waitForGl(view);
    // Pause, stop and destroy, in the order Android uses.
    app.pause().stop().destroy();
  }
}
