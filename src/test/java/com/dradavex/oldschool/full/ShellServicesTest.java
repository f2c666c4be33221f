/*
 * Covers the services around the game: a battery-low broadcast, Twitter pages opened through
 * TwitterActivity, ads shown in a WebView over the game view, and accelerometer events. Each test
 * starts MyActivity and clears Game's record. Where the work is posted to the main looper, the
 * test idles that looper before it compares the lines the game got.
 */
package com.dradavex.oldschool.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The accelerometer, low battery, ads and Twitter. */
@RunWith(RobolectricTestRunner.class)
public class ShellServicesTest {
  @Test
  public void lowBatteryPausesTheGame() throws Exception {
    MyActivity activity = Game.start().get();
    Game.clear();
    activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
    // The broadcast is delivered only when the main looper runs. The pause it causes goes to the
    // GL thread, so the test also waits for that thread.
    shadowOf(Looper.getMainLooper()).idle();
    Game.waitForGl(Game.view(activity));
    assertEquals(Arrays.asList("pause true true"), Game.lines());
  }

  @Test
  public void followAndStatusGoToTwitterWebPages() throws Exception {
    MyActivity activity = Game.start().get();
    Game.clear();
    MyLib.getInstance().followUsOnTwitter(MyConsts.TWITTER_ACCT, "Thanks");
    // MyLib starts TwitterActivity with an intent. Building the activity from that intent runs its
    // create, which opens the follow page and finishes the activity.
    TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class,
        shadowOf(activity).getNextStartedActivity()).create().get();
    assertEquals("https://twitter.com/intent/follow?screen_name=example_studio",
        shadowOf(twitter).getNextStartedActivity().getDataString());
    assertTrue(twitter.isFinishing());
    assertEquals(Arrays.asList("followTwitterAcct true"), Game.lines());

    MyLib.getInstance().updateTwitterStatus("Top score: 100!");
    twitter = Robolectric.buildActivity(TwitterActivity.class,
        shadowOf(activity).getNextStartedActivity()).create().get();
    Intent tweet = shadowOf(twitter).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, tweet.getAction());
    // The status is URL-encoded, with %20 for each space and %3A for the colon, while the
    // exclamation mark stays as it is.
    assertEquals("https://twitter.com/intent/tweet?text=Top%20score%3A%20100!", tweet.getDataString());
  }

  @Test
  public void adLoadsShowsAndCloses() throws Exception {
    MyActivity activity = Game.start().get();
    ViewGroup layout = (ViewGroup) Game.view(activity).getParent();
    Game.clear();
    MyLib.getInstance().loadAd(7);
    MyLib.getInstance().showAd();
    // loadAd and showAd post their work to the main looper, and this idle runs it.
    shadowOf(Looper.getMainLooper()).idle();
    // Over the game view: added after it
    WebView ad = (WebView) layout.getChildAt(1);
    // The id 7 given to loadAd and orientation 0 go into the query.
    assertEquals("https://ads.example/ads/show_ad.php?ad_id=7&orientation=0", shadowOf(ad).getLastLoadedUrl());

    // The page loads, then a link other than closead: opens the browser and closes the ad
    shadowOf(ad).getWebViewClient().onPageFinished(ad, shadowOf(ad).getLastLoadedUrl());
    // Returning true means the WebView does not load the link itself, so the activity opens it
    // instead.
    assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "https://example.com/game"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("https://example.com/game", shadowOf(activity).getNextStartedActivity().getDataString());
    // Once the ad closes, only the game view is left in the layout.
    assertEquals(1, layout.getChildCount());
    assertEquals(Arrays.asList("setAndroidAdLoaded true"), Game.lines());

    MyLib.getInstance().loadAd(8);
    MyLib.getInstance().showAd();
    shadowOf(Looper.getMainLooper()).idle();
    ad = (WebView) layout.getChildAt(1);
    // For a closead: link the client returns false, yet the ad is still removed and no activity is
    // started.
    assertFalse(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "closead:now"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, layout.getChildCount());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void accelerometerEventsReachTheGame() throws Exception {
    MyGLView view = Game.view(Game.start().get());
    SensorManager sensors = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
    // MyConsts.ACCELEROMETER is off: the view does not register itself
    assertFalse(shadowOf(sensors).hasListener(view));
    Game.clear();
    // The event goes straight to onSensorChanged because the view is not registered. Its three
    // values reach the game in order.
    view.onSensorChanged(SensorEventBuilder.newBuilder()
        .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        .setValues(new float[] {0.5f, -1f, 9.8f})
        .build());
    Game.waitForGl(view);
    assertEquals(Arrays.asList("accel 0.5 -1.0 9.8"), Game.lines());
  }
}
