/*
 * Plays short effects through one SoundPool of up to five streams. Each path's sound id is cached
 * on first use, so later plays skip loading. Every started stream id is recorded under its path,
 * which lets unloadEffect, stopAllEffects and setEffectsVolume reach the streams of one path or of
 * all paths. end swaps in a fresh pool and clears both maps, because ids from a released pool mean
 * nothing in the new one.
 */
package com.welronia.nativemodule.gl2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/** Plays sound effects from a SoundPool. A path starting with "/" is a file, any other an asset. */
public class Cocos2dxSound implements SoundPlayer {
    /**
     * At most five effects sound at once; beyond that, SoundPool stops a stream of lowest priority
     * to make room.
     */
    private static final int MAX_STREAMS = 5;

    private SoundPool mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    /**
     * Maps a path to its sound id. Only successful loads are cached, so a failed path is tried
     * again on each play.
     */
    private final HashMap<String, Integer> mSoundIds = new HashMap<>();
    /**
     * Maps a path to the ids of streams started for it; an id stays listed until it is stopped,
     * its path is unloaded, or the map is cleared.
     */
    private final HashMap<String, ArrayList<Integer>> mStreamIds = new HashMap<>();
    private float mVolume = 0.5f;

    public Cocos2dxSound(Context context) {
    }

    public int playEffect(String path, boolean isLoop, float volume) {
        // The per-play volume scales the effects volume: 0.8 at the default 0.5 plays at 0.4.
        float v = mVolume * volume;
        // Priority is 1, and the rate 1 is normal speed. A loop value of -1 repeats until stopped,
        // while 0 plays once. A failed load gives sound id 0, and play then returns stream id 0.
        int streamId = mSoundPool.play(loadEffect(path), v, v, 1, isLoop ? -1 : 0, 1f);
        // Stream id 0 means nothing started, so it is returned but not recorded.
        if (streamId != 0) {
            if (!mStreamIds.containsKey(path)) mStreamIds.put(path, new ArrayList<Integer>());
            mStreamIds.get(path).add(streamId);
        }
        return streamId;
    }

    public void stopEffect(int streamId) {
        mSoundPool.stop(streamId);
        // The caller need not know the path, because the id is removed from every list that holds
        // it.
        for (ArrayList<Integer> streams : mStreamIds.values()) streams.remove(Integer.valueOf(streamId));
    }

    public void pauseEffect(int streamId) {
        mSoundPool.pause(streamId);
    }

    public void resumeEffect(int streamId) {
        mSoundPool.resume(streamId);
    }

    public float getEffectsVolume() {
        return mVolume;
    }

    public void setEffectsVolume(float volume) {
        mVolume = Math.max(0f, Math.min(1f, volume));
        for (ArrayList<Integer> streams : mStreamIds.values()) {
            // Each recorded stream gets the plain effects volume, without the factor it was played
            // with.
            for (int streamId : streams) mSoundPool.setVolume(streamId, mVolume, mVolume);
        }
    }

    public void preloadEffect(String path) {
        loadEffect(path);
    }

    // Returns the effect's sound id, loading it on first use; 0 when it cannot be loaded.
    private int loadEffect(String path) {
        Integer soundId = mSoundIds.get(path);
        if (soundId != null) return soundId;
        if (path.startsWith("/")) {
            soundId = mSoundPool.load(path, 0);
        } else {
            try (AssetFileDescriptor afd = JNIActivity.GetAssetFile(path)) {
                // A null descriptor counts as a failed load.
                soundId = afd == null ? 0 : mSoundPool.load(afd, 0);
            } catch (IOException e) {
                soundId = 0;
            }
        }
        // 0 is never cached, so the next call tries to load the file again.
        if (soundId != 0) mSoundIds.put(path, soundId);
        return soundId;
    }

    public void unloadEffect(String path) {
        ArrayList<Integer> streams = mStreamIds.remove(path);
        if (streams != null) {
            // The path's streams are stopped and forgotten before the sound itself is unloaded.
            for (int streamId : streams) mSoundPool.stop(streamId);
        }
        Integer soundId = mSoundIds.remove(path);
        if (soundId != null) mSoundPool.unload(soundId);
    }

    public void stopAllEffects() {
        for (ArrayList<Integer> streams : mStreamIds.values()) {
            for (int streamId : streams) mSoundPool.stop(streamId);
        }
        mStreamIds.clear();
    }

    public void pauseAllEffects() {
        // autoPause pauses every active stream of the pool, including ones not recorded here;
        // autoResume restarts exactly those it paused.
        mSoundPool.autoPause();
    }

    public void resumeAllEffects() {
        mSoundPool.autoResume();
    }

    public void end() {
        mSoundPool.release();
        // A new pool, so the object stays usable after end.
        mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        mSoundIds.clear();
        mStreamIds.clear();
    }
}
