/*
 * Plays one music track and any number of short sound streams, each on its own MediaPlayer, all
 * under the object's lock. A sound is a file opened once and kept as a descriptor in an
 * access-ordered cache of at most cachedSounds entries. Each play makes a fresh player from that
 * descriptor and tracks it as a stream, in start order, capped at maxSounds. Completion callbacks
 * come back through synchronized methods that drop the stream or count down the music's loops,
 * then tell the listener. release frees every player and descriptor.
 */
package com.dradavex.hydra.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/*
 *    The game's music and sounds. Every stream is a MediaPlayer, so the end of each one is known
 *    and can be reported; a sound id names a loaded sound file, a stream id one playing of it.
 *    0 is never a valid id.
 */
public class SoundMan
{
    private static final String LOG_TAG = "SoundMan";

    /**
     * Called while the lock is held, from a player's completion callback. It is never called for
     * music or streams ended by stop, unload, eviction or release.
     */
    public interface EventListener
    {
        // Music ended by itself (not stopped)
        void musicFinished();
        
        // A sound stream ended by itself (not stopped)
        void soundFinished(int nStreamID);
    }

    /**
     * A loaded file whose descriptor stays open until unload; every stream of the sound prepares
     * its own player from this one descriptor.
     */
    private static class Sound
    {
        final int id;
        final String fileName;
        final AssetFileDescriptor fd;

        Sound(int id, String fileName, AssetFileDescriptor fd)
        {
            this.id = id;
            this.fileName = fileName;
            this.fd = fd;
        }
    }

    /**
     * One playing of a sound; volume and pan are both kept because applyVolume needs the two
     * together, so changing one must not lose the other.
     */
    private static class Stream
    {
        final int id;
        final Sound sound;
        final MediaPlayer player;
        float volume;
        float pan;

        Stream(int id, Sound sound, MediaPlayer player)
        {
            this.id = id;
            this.sound = sound;
            this.player = player;
        }
    }

    private final Context mContext;
    private final int mMaxSounds;
    private final int mCachedSounds;
    private EventListener mListener;
    private String mAssetLocation;

    private MediaPlayer mMusic;
    // Plays left after the current one; negative repeats forever
    private int mMusicLoops;
    private boolean mMusicPaused;
    private float mMusicVolume = 1.0f;

    // Loaded sounds by file name, the least recently used first
    private final LinkedHashMap<String, Sound> mSounds = new LinkedHashMap<String, Sound>(16, 0.75f, true);
    // Streams that play or are paused, the oldest first
    private final LinkedHashMap<Integer, Stream> mStreams = new LinkedHashMap<Integer, Stream>();
    /**
     * Both counters start at 1 and only grow, which leaves 0 free to mean failure in loadSound and
     * playSound.
     */
    private int mNextSoundID = 1;
    private int mNextStreamID = 1;

    /**
     * MediaPlayer decodes each file at its own rate and channels, so sampleRate and stereo are
     * not needed.
     */
    public SoundMan(Context context, int maxSounds, int cachedSounds, int sampleRate, boolean stereo)
    {
        mContext = context;
        mMaxSounds = maxSounds;
        mCachedSounds = cachedSounds;
    }

    public synchronized void setEventListener(EventListener listener)
    {
        mListener = listener;
    }

    public synchronized void setExternalAssetFile(String location)
    {
        mAssetLocation = location;
    }

    /**
     * With no external folder the file comes from the APK's assets; otherwise the descriptor spans
     * the whole file, from offset 0 to its length. An IOException is turned by callers into a
     * logged error and a 0 id or no music.
     */
    private AssetFileDescriptor open(String fileName) throws IOException
    {
        if (mAssetLocation == null)
            return mContext.getAssets().openFd(fileName);

        File file = new File(mAssetLocation, fileName);
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
    }

    /**
     * Prepares synchronously, so the player can start as soon as this returns; on failure the
     * half-built player is released before the exception goes on, so none is left behind.
     */
    private static MediaPlayer newPlayer(AssetFileDescriptor fd) throws IOException
    {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(fd);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            throw e;
        }
        return player;
    }

    // ======================================================
    //                  Music
    // ======================================================

    public synchronized void playMusic(String fileName, int nLoop)
    {
        // Stopping first means a file that fails to open still leaves no old music playing.
        stopMusic();
        try {
            AssetFileDescriptor fd = open(fileName);
            try {
                mMusic = newPlayer(fd);
            } finally {
                // MediaPlayer needs the descriptor only while setDataSource runs, so it is closed
                // here on success and failure alike; music, unlike sounds, keeps no descriptor.
                fd.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(LOG_TAG, "ERROR: Unable to play music '" + fileName + "'", e);
            return;
        }

        // nLoop counts extra plays: 2 plays the track three times (completions take it to 1, then
        // 0, then stop), and 0 plays it once. A negative value sets looping on the player itself,
        // and mMusicLoops > 0 never holds for it.
        mMusicLoops = nLoop;
        mMusic.setLooping(nLoop < 0);
        mMusic.setVolume(mMusicVolume, mMusicVolume);
        mMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp)
            {
                musicCompleted(mp);
            }
        });
        mMusic.start();
    }

    /**
     * The identity check ignores a completion from a player that stopMusic or a later playMusic
     * has since released.
     */
    private synchronized void musicCompleted(MediaPlayer mp)
    {
        if (mp != mMusic)
            return;

        if (mMusicLoops > 0)
        {
            mMusicLoops--;
            // Rewinds and replays the same player rather than preparing the file again.
            mp.seekTo(0);
            mp.start();
            return;
        }

        // stopMusic runs before the listener, so a listener that starts new music is not undone by
        // it.
        stopMusic();
        if (mListener != null)
            mListener.musicFinished();
    }

    public synchronized void stopMusic()
    {
        if (mMusic != null)
        {
            mMusic.release();
            mMusic = null;
        }
        // Cleared even when there is no music, so resumeMusic after a stop never restarts
        // anything.
        mMusicPaused = false;
    }

    public synchronized void pauseMusic()
    {
        // Only a playing track is marked paused, so resumeMusic won't start music that had ended
        // or never began.
        if (mMusic != null && mMusic.isPlaying())
        {
            mMusic.pause();
            mMusicPaused = true;
        }
    }

    public synchronized void resumeMusic()
    {
        if (mMusic != null && mMusicPaused)
        {
            mMusic.start();
            mMusicPaused = false;
        }
    }

    public synchronized boolean isMusicPlaying()
    {
        return mMusic != null && mMusic.isPlaying();
    }

    public synchronized void setMusicVolume(float fVolume)
    {
        // Kept even without music, so the next playMusic starts at this volume.
        mMusicVolume = fVolume;
        if (mMusic != null)
            mMusic.setVolume(fVolume, fVolume);
    }

    // ======================================================
    //                  Sounds
    // ======================================================

    /**
     * Gives the sound's id, or 0 when the file can't be read. Past cachedSounds, the least
     * recently used sound is unloaded; its streams play on.
     */
    public synchronized int loadSound(String fileName)
    {
        Sound sound = load(fileName);
        return sound != null ? sound.id : 0;
    }

    private Sound load(String fileName)
    {
        // get on the access-ordered map also moves a cached sound to the most recently used end.
        Sound sound = mSounds.get(fileName);
        if (sound == null)
        {
            try {
                // The id is taken before the file is opened, so a file that fails still uses up an
                // id.
                sound = new Sound(mNextSoundID++, fileName, open(fileName));
            } catch (IOException e) {
                Log.e(LOG_TAG, "ERROR: Unable to load sound '" + fileName + "'", e);
                return null;
            }
            mSounds.put(fileName, sound);
            // The new sound is last in access order, so the first entry is the least recently
            // used: with cachedSounds 2 and A then B loaded, loading C unloads A. Eviction never
            // stops A's streams.
            if (mSounds.size() > mCachedSounds)
                unload(mSounds.values().iterator().next(), false);
        }
        return sound;
    }

    public synchronized void unloadSound(int nSoundID, boolean bStop)
    {
        Sound sound = findSound(nSoundID);
        if (sound != null)
            unload(sound, bStop);
    }

    /**
     * A linear scan by id; iterating values leaves the access order alone, so a lookup here
     * doesn't count as use.
     */
    private Sound findSound(int nSoundID)
    {
        for (Sound sound : mSounds.values())
        {
            if (sound.id == nSoundID)
                return sound;
        }
        return null;
    }

    private void unload(Sound sound, boolean stop)
    {
        mSounds.remove(sound.fileName);
        try {
            sound.fd.close();
        } catch (IOException e) {
            Log.w(LOG_TAG, "Unable to close sound '" + sound.fileName + "'", e);
        }

        // The streams are copied first because stopSound removes them from mStreams during the
        // loop.
        if (stop)
        {
            for (Stream stream : new ArrayList<Stream>(mStreams.values()))
            {
                if (stream.sound == sound)
                    stopSound(stream.id);
            }
        }
    }

    /**
     * Gives the stream's id, or 0 when the sound is not loaded or can't be played. Past
     * maxSounds, the oldest stream is stopped.
     */
    public synchronized int playSound(int nSoundID, float fVolume, boolean bLoop, float fPitch)
    {
        Sound sound = findSound(nSoundID);
        if (sound == null)
            return 0;
        // Marks it as recently used
        mSounds.get(sound.fileName);
        return play(sound, fVolume, bLoop, fPitch, 0.0f);
    }

    public synchronized int playSound(String fileName, float fVolume)
    {
        return playSound(fileName, fVolume, 1.0f, 0.0f);
    }

    public synchronized int playSound(String fileName, float fVolume, float fPitch, float fPan)
    {
        Sound sound = load(fileName);
        return sound != null ? play(sound, fVolume, false, fPitch, fPan) : 0;
    }

    public synchronized void cacheSoundData(String fileName)
    {
        loadSound(fileName);
    }

    private int play(Sound sound, float volume, boolean loop, float pitch, float pan)
    {
        MediaPlayer player;
        try {
            // The player is built before any stream is stopped, so a sound that fails to play
            // leaves the others running.
            player = newPlayer(sound.fd);
        } catch (IOException | RuntimeException e) {
            Log.e(LOG_TAG, "ERROR: Unable to play sound '" + sound.fileName + "'", e);
            return 0;
        }

        // Streams are kept in start order, so the first key is the oldest: with maxSounds 4 and
        // four streams, a fifth stops the first. The isEmpty check keeps a maxSounds of 0 or less
        // from reading the first key of an empty map.
        if (!mStreams.isEmpty() && mStreams.size() >= mMaxSounds)
            stopSound(mStreams.keySet().iterator().next());

        final Stream stream = new Stream(mNextStreamID++, sound, player);
        stream.volume = volume;
        stream.pan = pan;
        applyVolume(stream);
        player.setLooping(loop);
        // The callback holds the Stream itself, not its id, so soundCompleted deals with that
        // exact player.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp)
            {
                soundCompleted(stream);
            }
        });
        // Put in the map before start, so a completion can find it there.
        mStreams.put(stream.id, stream);
        player.start();
        // A pitch of 1.0 leaves the player's playback params alone; any other value goes through
        // setSoundPitch, which finds the stream only because it is already in mStreams.
        if (pitch != 1.0f)
            setSoundPitch(stream.id, pitch);
        return stream.id;
    }

    private synchronized void soundCompleted(Stream stream)
    {
        // A stream already removed by stop, unload, eviction or release is neither released a
        // second time nor reported.
        if (mStreams.remove(stream.id) == null)
            return;

        stream.player.release();
        if (mListener != null)
            mListener.soundFinished(stream.id);
    }

    public synchronized void stopSound(int nStreamID)
    {
        // Unknown or ended ids are ignored, so stopping twice does nothing; every per-stream
        // setter below treats such ids the same way.
        Stream stream = mStreams.remove(nStreamID);
        if (stream != null)
            stream.player.release();
    }

    public synchronized void pauseSound(int nStreamID, boolean bPause)
    {
        Stream stream = mStreams.get(nStreamID);
        if (stream != null)
            pause(stream, bPause);
    }

    public synchronized void pauseAllSounds(boolean bPause)
    {
        for (Stream stream : mStreams.values())
            pause(stream, bPause);
    }

    private static void pause(Stream stream, boolean pause)
    {
        // A stream that is kept either plays or is paused: one that ended is no longer kept
        if (pause && stream.player.isPlaying())
            stream.player.pause();
        else if (!pause && !stream.player.isPlaying())
            stream.player.start();
    }

    public synchronized void setSoundPitch(int nStreamID, float fPitch)
    {
        Stream stream = mStreams.get(nStreamID);
        if (stream != null)
            stream.player.setPlaybackParams(new PlaybackParams().setPitch(fPitch));
    }

    public synchronized void setSoundVolume(int nStreamID, float fVolume)
    {
        Stream stream = mStreams.get(nStreamID);
        if (stream != null)
        {
            stream.volume = fVolume;
            applyVolume(stream);
        }
    }

    public synchronized void setSoundLoop(int nStreamID, boolean bLoop)
    {
        Stream stream = mStreams.get(nStreamID);
        if (stream != null)
            stream.player.setLooping(bLoop);
    }

    /**
     * -1 is all left, 0 the centre and 1 all right.
     */
    public synchronized void setSoundPan(int nStreamID, float fPan)
    {
        Stream stream = mStreams.get(nStreamID);
        if (stream != null)
        {
            stream.pan = fPan;
            applyVolume(stream);
        }
    }

    /**
     * Pan lowers only the far side: volume 0.8 with pan 0.5 gives left 0.8 × 0.5 = 0.4 and right
     * 0.8 × min(1, 1.5) = 0.8. Pan 0 gives both sides 0.8, and pan -1 gives the right side 0.
     */
    private static void applyVolume(Stream stream)
    {
        float left = stream.volume * Math.min(1.0f, 1.0f - stream.pan);
        float right = stream.volume * Math.min(1.0f, 1.0f + stream.pan);
        stream.player.setVolume(left, right);
    }

    /**
     * Stops the music and every stream and unloads every sound.
     */
    public synchronized void release()
    {
        stopMusic();
        // Players are released directly rather than through stopSound, and the map is cleared
        // afterwards, which makes any late completion a no-op in soundCompleted.
        for (Stream stream : mStreams.values())
            stream.player.release();
        mStreams.clear();
        // A copy is walked because unload removes each entry from mSounds.
        for (Sound sound : new ArrayList<Sound>(mSounds.values()))
            unload(sound, false);
    }
}
