/*
 * Exercises music and sound playback on Robolectric's ShadowMediaPlayer, where setUp makes every
 * stream last one second. The play helper moves the main looper's clock forward and then waits on
 * the GL thread, so the finish messages can be read from Game's record. The tests cover loop
 * counts, stream ids, pitch, the MAX_SOUNDS limit, pause and resume, and unloading.
 */
package com.dradavex.oldschool.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game's music and sounds, from the test assets, through HydraGame as MyLib. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
  /**
   * The view is kept for play, which waits on its GL thread.
   */
  private MyGLView view;
  private MyLib game;

  @Before
  public void setUp() throws Exception {
    // Every stream lasts one second
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    view = Game.view(Game.start().get());
    game = MyLib.getInstance();
    Game.clear();
  }

  private void play(long millis) throws InterruptedException {
    // Advancing the main looper's clock lets the shadow players reach their end.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    Game.waitForGl(view);
  }

  @Test
  public void musicWithALoopCountEndsOnceAndStoppedMusicNever() throws Exception {
    game.playMusic("beep.wav", 1);
    play(1500);
    assertTrue(game.isMusicPlaying());
    // With a loop count of 1, the one-second track still plays at 1.5 s and is done by 2.5 s, so
    // it repeated once before finishing.
    play(1000);
    assertFalse(game.isMusicPlaying());
    assertEquals(Arrays.asList("sendMsgMusicFinished"), Game.lines());

    Game.clear();
    game.playMusic("beep.wav", 0);
    game.stopMusic();
    // Music stopped right after it starts sends nothing, even after 2 s.
    play(2000);
    assertEquals(Collections.emptyList(), Game.lines());
  }

  @Test
  public void soundEndsWithItsStreamId() throws Exception {
    int stream = game.playSound(game.loadSound("beep.wav"), 1.0f, false, 1.0f);
    // A stream id of 0 means nothing played, as the last test shows for an unloaded sound.
    assertNotEquals(0, stream);
    play(1000);
    assertEquals(Arrays.asList("sendMsgSoundFinished " + stream), Game.lines());
  }

  /** Keeps the last pitch that a player was given. */
  @Implements(MediaPlayer.class)
  public static class ShadowPitchedPlayer extends ShadowMediaPlayer {
    static float pitch;

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
      // Only the pitch is kept, and ShadowMediaPlayer is not given the params.
      pitch = params.getPitch();
    }
  }

  @Test
  @Config(shadows = ShadowPitchedPlayer.class)
  public void aSoundPlaysAtItsPitch() throws Exception {
    // The pitch is set to 1.0 first, so a pass proves that 1.5 really arrived.
    ShadowPitchedPlayer.pitch = 1.0f;
    game.playSound(game.loadSound("beep.wav"), 1.0f, false, 1.5f);
    assertEquals(1.5f, ShadowPitchedPlayer.pitch, 0.0f);
  }

  @Test
  public void pastMaxSoundsTheOldestStreamStops() throws Exception {
    int sound = game.loadSound("beep.wav");
    int first = game.playSound(sound, 1.0f, false, 1.0f);
    for (int i = 1; i < MyLib.MAX_SOUNDS; i++) {
      game.playSound(sound, 1.0f, false, 1.0f);
    }
    // This makes MAX_SOUNDS+1 streams in all. The extra one stops the oldest, so after a second
    // exactly MAX_SOUNDS finish lines arrive and none of them is for the first stream.
    int last = game.playSound(sound, 1.0f, false, 1.0f);
    play(1000);
    assertEquals(MyLib.MAX_SOUNDS, Game.lines().size());
    assertFalse(Game.lines().contains("sendMsgSoundFinished " + first));
    assertTrue(Game.lines().contains("sendMsgSoundFinished " + last));
  }

  @Test
  public void pausedSoundsWaitUntilResumed() throws Exception {
    int stream = game.playSound(game.loadSound("beep.wav"), 1.0f, false, 1.0f);
    play(500);
    game.pauseAllSounds();
    play(2000);
    assertEquals(Collections.emptyList(), Game.lines());
    game.resumeAllSounds();
    play(500);
    // Half a second plays before the pause, the 2 s while paused send nothing, and the remaining
    // half after resume ends the stream.
    assertEquals(Arrays.asList("sendMsgSoundFinished " + stream), Game.lines());
  }

  @Test
  public void unloadWithStopEndsItsStreamsSilently() throws Exception {
    int sound = game.loadSound("beep.wav");
    game.playSound(sound, 1.0f, true, 1.0f);
    game.unloadSound(sound, true);
    // Unloading with stop ends the stream with no finish message.
    play(2000);
    assertEquals(Collections.emptyList(), Game.lines());
    // The unloaded id plays nothing and gives 0.
    assertEquals(0, game.playSound(sound, 1.0f, false, 1.0f));
  }
}
