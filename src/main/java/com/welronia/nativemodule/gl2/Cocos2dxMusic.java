/*
 * Keeps one MediaPlayer for background music, loaded from a file path or an asset and replaced
 * whenever another path is preloaded or played. preloadBackgroundMusic releases the old player
 * through end before loading, and only a fully prepared player is stored, so
 * mBackgroundMediaPlayer is either null or ready to start. Playing always restarts the track from
 * its beginning through rewind, while pause and resume keep the position and use mIsPaused to tell
 * a pause from a stop. The volume is kept apart from the player, so it survives track changes.
 */
package com.welronia.nativemodule.gl2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/** Plays the background music, one track at a time. A path starting with "/" is a file, any other an asset. */
public class Cocos2dxMusic {
    private static final String TAG = "Cocos2dxMusic";

    private MediaPlayer mBackgroundMediaPlayer;
    private String mCurrentPath;
    private boolean mIsPaused;
    /**
     * Applied to each newly loaded player and kept between 0 and 1.
     */
    private float mVolume = 0.5f;

    public Cocos2dxMusic(Context context) {
    }

    public void preloadBackgroundMusic(String path) {
        // The same path keeps the player and its position. After a failed load mCurrentPath is
        // null, so the same path is tried again on the next call.
        if (path.equals(mCurrentPath)) return;
        // The old track is released before the new one loads, so a failed load leaves no music at
        // all.
        end();
        MediaPlayer player = new MediaPlayer();
        try {
            if (path.startsWith("/")) {
                player.setDataSource(path);
            } else {
                try (AssetFileDescriptor afd = JNIActivity.GetAssetFile(path)) {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            }
            // Blocks until the data is ready; any failure lands in the catch below.
            player.prepare();
            player.setVolume(mVolume, mVolume);
            mBackgroundMediaPlayer = player;
            mCurrentPath = path;
        } catch (Exception e) {
            // The player that was never stored is released here; the fields stay as end left them.
            player.release();
            Log.e(TAG, "cannot load " + path, e);
        }
    }

    public void playBackgroundMusic(String path, boolean isLoop) {
        preloadBackgroundMusic(path);
        if (mBackgroundMediaPlayer == null) return;
        mBackgroundMediaPlayer.setLooping(isLoop);
        // Looping is set first, then the track restarts from its beginning, even if it was already
        // playing.
        rewindBackgroundMusic();
    }

    public void stopBackgroundMusic() {
        if (mBackgroundMediaPlayer == null) return;
        mBackgroundMediaPlayer.stop();
        // Cleared so resume does not restart a stopped player; after a stop, only play or rewind
        // make it sound again.
        mIsPaused = false;
    }

    public void pauseBackgroundMusic() {
        if (mBackgroundMediaPlayer == null || !mBackgroundMediaPlayer.isPlaying()) return;
        mBackgroundMediaPlayer.pause();
        mIsPaused = true;
    }

    public void resumeBackgroundMusic() {
        // Resumes only a player this class paused, not one that was stopped or never started.
        if (mBackgroundMediaPlayer == null || !mIsPaused) return;
        mBackgroundMediaPlayer.start();
        mIsPaused = false;
    }

    // Plays the current track again from its start.
    public void rewindBackgroundMusic() {
        if (mBackgroundMediaPlayer == null) return;
        try {
            // A MediaPlayer must be prepared again after stop before it can start; this stop,
            // prepare, start cycle is what moves playback back to the start.
            mBackgroundMediaPlayer.stop();
            mBackgroundMediaPlayer.prepare();
            mBackgroundMediaPlayer.start();
            mIsPaused = false;
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + mCurrentPath, e);
        }
    }

    public boolean isBackgroundMusicPlaying() {
        return mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying();
    }

    public float getBackgroundVolume() {
        return mVolume;
    }

    public void setBackgroundVolume(float volume) {
        // Clamped to the range 0 to 1: 1.4 becomes 1 and -0.2 becomes 0. The same value is used
        // for left and right.
        mVolume = Math.max(0f, Math.min(1f, volume));
        if (mBackgroundMediaPlayer != null) mBackgroundMediaPlayer.setVolume(mVolume, mVolume);
    }

    /**
     * Also the first step of every load; afterwards the class holds no track and can load again.
     */
    public void end() {
        if (mBackgroundMediaPlayer != null) mBackgroundMediaPlayer.release();
        mBackgroundMediaPlayer = null;
        mCurrentPath = null;
        mIsPaused = false;
    }
}
