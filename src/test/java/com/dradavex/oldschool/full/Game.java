/*
 * Test helpers shared by the suites: they launch MyActivity under Robolectric, find its game view,
 * and read the lines the game writes to the file named by the OLDSCHOOL_LOG environment variable.
 * clear empties that file and lines reads it back, so tests clear after setup and read only after
 * waitForGl has drained the GL queue.
 */
package com.dradavex.oldschool.full;

import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The host's part in tests: starts the app and reads what reached the native game's stand-in. */
public final class Game {
  private Game() {}

  /** MyActivity created, started, resumed and shown, with the stand-in's lines cleared first. */
  public static ActivityController<MyActivity> start() throws IOException {
    clear();
    return Robolectric.buildActivity(MyActivity.class).setup();
  }

  public static MyGLView view(MyActivity activity) {
    ViewGroup main = activity.findViewById(R.id.layout_main);
    // Relies on the first child of layout_main being a MyLayout.
    return ((MyLayout) main.getChildAt(0)).getGameView();
  }

  public static void clear() throws IOException {
    // Writing zero bytes creates the file or truncates it.
    Files.write(log(), new byte[0]);
  }

  /** The stand-in's lines since the last clear, without their "oldschool: " prefix. */
  public static List<String> lines() throws IOException {
    List<String> lines = new ArrayList<>();
    if (Files.exists(log())) {
      for (String line : Files.readAllLines(log())) {
        // Every line must begin with the prefix; a shorter line makes substring throw.
        lines.add(line.substring("oldschool: ".length()));
      }
    }
    return lines;
  }

  private static Path log() {
    return Paths.get(System.getenv("OLDSCHOOL_LOG"));
  }

  /** Waits until the GL thread has run everything queued so far. */
  public static void waitForGl(GLSurfaceView view) throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    // The GL queue runs in order, so once this event counts down, every earlier one has run; ten
    // seconds without that fails the test.
    view.queueEvent(done::countDown);
    assertTrue("GL thread stuck", done.await(10, TimeUnit.SECONDS));
  }
}
