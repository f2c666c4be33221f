/*
 * Drives MyLib's instance through a fully started MyActivity and checks what each device service
 * returns, starts or sends on to the game. Robolectric shadows set the phone, network, display and
 * input state. Game.lines reads what the game was sent since Game.clear, after Game.waitForGl lets
 * the GL queue drain. Each test starts from a freshly launched activity with empty lines.
 */
package com.dradavex.oldschool.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The engine's device services, through HydraGame as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class HydraGameTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private MyActivity activity;
  private MyLib game;

  @Before
  public void setUp() throws Exception {
    activity = Game.start().get();
    game = MyLib.getInstance();
    // Cleared after the launch, so lines written while starting up don't count.
    Game.clear();
  }

  @Test
  public void idsStayTheSameForANewGame() throws Exception {
    String uuid = game.getUUID();
    String openUdid = game.getOpenUDID();
    assertFalse(openUdid.isEmpty());
    assertEquals(uuid, game.getUUID());

    // A second launch; the ids read afterwards must match the ones read before it.
    Game.start();
    assertEquals(uuid, MyLib.getInstance().getUUID());
    assertEquals(openUdid, MyLib.getInstance().getOpenUDID());
  }

  @Test
  public void unreadableIdsFallBack() {
    // No Android ID, and the app is not granted the phone state
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
    // Unreadable ids come back as empty strings, not null, and getUUID still gives the same value
    // on every call.
    assertEquals("", game.getAndroidID());
    assertEquals("", game.getDeviceID());
    String uuid = game.getUUID();
    assertEquals(uuid, game.getUUID());
  }

  @Test
  public void deviceFacts() throws Exception {
    File file = new File(folder.getRoot(), "a/b/save.dat");
    // createParentDirs makes both missing folder levels, not only the last.
    assertTrue(game.createParentDirs(file.getPath()));
    assertTrue(file.getParentFile().isDirectory());

    TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    // A GSM phone with a ready SIM counts as valid; the same phone with its SIM absent does not.
    shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
    shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
    assertTrue(game.isValidSimPhone());
    shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
    assertFalse(game.isValidSimPhone());

    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    // With xdpi 160 and ydpi 240, the expected DPI is 240.
    metrics.xdpi = 160f;
    metrics.ydpi = 240f;
    assertEquals(240f, game.getScreenDPI(), 0f);
  }

  @Test
  public void web() {
    // Robolectric's default active network counts as connected; a null active network counts as
    // none.
    assertTrue(game.checkInternetConnection());
    ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(net).setActiveNetworkInfo(null);
    assertFalse(game.checkInternetConnection());

    game.launchWebPage("https://example.com/help");
    Intent page = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, page.getAction());
    assertEquals("https://example.com/help", page.getDataString());

    game.sendEmail("team@example.com", "Hi", "Body");
    // The started intent is a wrapper that carries the ACTION_SEND intent in EXTRA_INTENT, as a
    // chooser does.
    Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("team@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void softKeyboardShowsAndHides() {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // showKeyboard reports true both when showing and when hiding.
    assertTrue(game.showKeyboard(true));
    assertTrue(shadowOf(imm).isSoftInputVisible());
    assertTrue(game.showKeyboard(false));
    assertFalse(shadowOf(imm).isSoftInputVisible());
  }

  @Test
  public void popupAnswersReachTheGame() throws Exception {
    // Three rounds in order: the positive button sends true, the negative button false, and back
    // (button 0) false as well.
    for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0}) {
      game.showPopup("Quit?", true);
      // Idling the main looper shows the dialog here, and after the answer it runs the click
      // handler.
      shadowOf(Looper.getMainLooper()).idle();
      AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
      if (button == 0) {
        popup.onBackPressed();
      } else {
        popup.getButton(button).performClick();
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Answers reach the game through the GL queue, so the queue is drained before the lines are
    // read.
    Game.waitForGl(Game.view(activity));
    assertEquals(Arrays.asList("sendMsgPopupTextResult true", "sendMsgPopupTextResult false",
        "sendMsgPopupTextResult false"), Game.lines());

    // With false, the popup hides its negative button and stays up when back is pressed.
    game.showPopup("Game over", false);
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(View.GONE, popup.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    popup.onBackPressed();
    assertTrue(popup.isShowing());
  }

  @Test
  public void analyticsAreLoggedAndIgnored() throws Exception {
    // Analytics events are only written to the log under APP_TAG, and the game receives no line
    // for them.
    game.logFlurryEvent("level_start");
    game.logFlurryEvent("level", "number", "3");
    assertTrue(ShadowLog.getLogsForTag(MyLib.APP_TAG).stream()
        .anyMatch(log -> log.msg.endsWith("Flurry Event (ignored): level_start")));
    assertEquals(Collections.emptyList(), Game.lines());
  }

  @Test
  public void secureStorage() {
    // md5 is checked against a fixed lowercase hex digest.
    assertEquals("5d41402abc4b2a76b9719d911017c592", MyLib.md5("hello"));

    Hashtable<String, String> table = new Hashtable<>();
    table.put("level", "3");
    table.put("name", "ace");
    // Written twice, the second time without name, and then a non-string count is added to the
    // same preferences.
    game.writeSecureStorage("save", table);
    table.remove("name");
    game.writeSecureStorage("save", table);
    activity.getSharedPreferences("save", 0).edit().putInt("count", 2).commit();

    Hashtable<String, String> read = new Hashtable<>();
    read.put("stale", "x");
    // Reading must give exactly the second table: a write replaces the stored set, read drops the
    // stale entry it was handed, and count is skipped.
    game.readSecureStorage("save", read);
    assertEquals(table, read);
    // Guards against both tables being empty, which would also make them equal.
    assertNotEquals(0, read.size());
  }
}
