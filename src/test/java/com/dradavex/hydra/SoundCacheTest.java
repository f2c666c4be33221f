/*
 * Checks SoundMan's least-recently-used eviction through HydraGame. It fills the cache with empty
 * files from a temporary folder, plays the first sound again just before loading one more, and
 * expects the second sound to be the one dropped.
 */
package com.dradavex.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dradavex.oldschool.full.Game;
import com.dradavex.oldschool.full.MyLib;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** At most MAX_CACHED_SOUNDS sound files stay loaded, from an external location. */
@RunWith(RobolectricTestRunner.class)
public class SoundCacheTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void theLeastRecentlyUsedSoundIsUnloaded() throws Exception {
    // Every data source reports a 1000 ms length and prepares with no delay, so the empty files
    // can be played.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    Game.start();
    HydraGame game = HydraGame.GetInstance();
    game.mSoundMan.setExternalAssetFile(folder.getRoot().getPath());

    int[] ids = new int[MyLib.MAX_CACHED_SOUNDS + 1];
    for (int i = 0; i < ids.length; i++) {
      // On the last pass, the replay of the first sound happens before the extra file loads, so
      // the load evicts the second sound.
      if (i == ids.length - 1) {
        // Used again, so the second sound is now the least recently used
        game.playSound(ids[0], 1.0f, false, 1.0f);
      }
      folder.newFile(i + ".wav");
      ids[i] = game.loadSound(i + ".wav");
    }
    // playSound gives 0 for a sound that is no longer loaded.
    assertEquals(0, game.playSound(ids[1], 1.0f, false, 1.0f));
    assertNotEquals(0, game.playSound(ids[0], 1.0f, false, 1.0f));
  }
}
