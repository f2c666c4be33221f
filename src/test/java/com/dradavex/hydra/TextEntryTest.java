/*
 * Opens the text entry screen through HydraGame.showKeyboardEntry or showPasswordEntry, drives its
 * EditText and its back handling, and checks the activity's result and the one line sent to the
 * game. open builds HydraTextEntryActivity from the intent the app started and then clears the
 * game's lines, so each assertion sees only what the entry itself sent. Lines arrive through the
 * GL queue, so Game.waitForGl runs before they are read.
 */
package com.dradavex.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dradavex.oldschool.full.Game;
import com.dradavex.oldschool.full.MyActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Text entry from HydraGame.showKeyboardEntry and showPasswordEntry. */
@RunWith(RobolectricTestRunner.class)
public class TextEntryTest {
  private MyActivity app;
  private HydraGame game;
  private HydraTextEntryActivity entry;

  @Before
  public void setUp() throws Exception {
    app = Game.start().get();
    game = HydraGame.GetInstance();
  }

  /**
   * Both calls pass 3, 8 and true; the first test shows 3 to be the shortest text accepted. The
   * EditText is taken as the first child of the content view's first child, so a change to the
   * entry's layout must update this path.
   */
  private EditText open(boolean password, boolean cancelable) throws Exception {
    if (password) {
      game.showPasswordEntry("Password", "", cancelable, 3, 8, true);
    } else {
      game.showKeyboardEntry("Name", "", cancelable, 3, 8, true);
    }
    entry = Robolectric.buildActivity(HydraTextEntryActivity.class,
        shadowOf(app).getNextStartedActivity()).setup().get();
    // Cleared after the entry is up, so lines from opening it don't count.
    Game.clear();
    ViewGroup content = entry.findViewById(android.R.id.content);
    return (EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
  }

  @Test
  public void validTextReachesTheGameAndShortTextWaits() throws Exception {
    EditText text = open(false, false);
    // Two characters, one short of 3: done leaves the entry open, while three characters finish it
    // with RESULT_OK.
    text.setText("ab");
    text.onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertFalse(entry.isFinishing());
    text.setText("abc");
    text.onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertTrue(entry.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
    Game.waitForGl(game.mSurface);
    // The game gets the text in quotes, followed by false for not cancelled.
    assertEquals(Arrays.asList("sendMsgKeyboardEntryResult \"abc\" false"), Game.lines());
  }

  @Test
  public void backCancelsOnlyWhereAllowed() throws Exception {
    KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    // Not cancelable: neither back path closes the entry, and nothing is sent.
    open(false, false);
    entry.onBackPressed();
    entry.onKeyDown(KeyEvent.KEYCODE_BACK, back);
    assertFalse(entry.isFinishing());
    Game.waitForGl(game.mSurface);
    assertEquals(Collections.emptyList(), Game.lines());

    // Cancelable, once by the key and once by onBackPressed, each on a freshly opened entry:
    // either way the entry ends with RESULT_CANCELED and sends empty text with true for cancelled.
    for (boolean key : new boolean[] {true, false}) {
      open(false, true);
      if (key) {
        entry.onKeyDown(KeyEvent.KEYCODE_BACK, back);
      } else {
        entry.onBackPressed();
      }
      assertTrue(entry.isFinishing());
      assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
      Game.waitForGl(game.mSurface);
      assertEquals(Arrays.asList("sendMsgKeyboardEntryResult \"\" true"), Game.lines());
    }
  }

  @Test
  public void aPasswordIsMasked() throws Exception {
    EditText text = open(true, true);
    // The password entry masks its text with PasswordTransformationMethod.
    assertTrue(text.getTransformationMethod() instanceof PasswordTransformationMethod);
  }
}
