/*
 * Declares the effect calls that Cocos2dxSound serves: play returns a stream id that stop, pause
 * and resume take, while loading, unloading and volume work by path or on all effects.
 */
package com.welronia.nativemodule.gl2;

/** Plays the game's sound effects (JNIActivity.soundPlayer). */
public interface SoundPlayer {
    int playEffect(String path, boolean isLoop, float volume);

    void stopEffect(int streamId);

    void pauseEffect(int streamId);

    void resumeEffect(int streamId);

    float getEffectsVolume();

    void setEffectsVolume(float volume);

    void preloadEffect(String path);

    void unloadEffect(String path);

    void stopAllEffects();

    void pauseAllEffects();

    void resumeAllEffects();

    void end();
}
