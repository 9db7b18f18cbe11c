/*
 * Plays short named sounds through one SoundPool on the music stream. Both fields are static, so
 * each new Sound replaces the pool and the name table that every instance uses.
 */
package com.ixrolor.android.ixrolor.animationmenu;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 声音播放
 */
public class Sound {
    static SoundPool soundPool;
    static HashMap<String, Integer> soundList;

    public Sound() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundList = new HashMap<String, Integer>();
    }

    public Sound(int maxStream) {
        soundPool = new SoundPool(maxStream, AudioManager.STREAM_MUSIC, 0);
        soundList = new HashMap<String, Integer>();
    }

    public void setSoundFile(Context context, int fileId, String soundName) {
        // The id returned by load is stored under the name, and reusing a name replaces the old
        // id.
        soundList.put(soundName, soundPool.load(context, fileId, 0));
    }

    public void playSound(String soundName) {
        // The name must be registered first, or unboxing the missing id throws. The sound plays
        // once, at normal rate and full volume.
        soundPool.play(soundList.get(soundName), 1, 1, 0, 0, 1);
    }

    public void playSound(String soundName, float volume) {
        soundPool.play(soundList.get(soundName), volume, volume, 0, 0, 1);
    }
}
