/*
 * Wraps a libGDX streamed Music, with volume given in percent and looping chosen at construction.
 */
package com.melrorex.util;

import com.badlogic.gdx.Gdx;

/**
 * Streamed music from the assets; loops -1 repeats it.
 */
public class Music {

    private final com.badlogic.gdx.audio.Music music;

    public Music(int volume, String path, int loops) {
        music = Gdx.audio.newMusic(SoundEffect.file(path));
        // A volume of 80 becomes 0.8.
        music.setVolume(volume / 100f);
        // Only -1 loops; any other count plays once.
        music.setLooping(loops == -1);
    }

    public void play() {
        music.play();
    }

    public void stop() {
        music.stop();
    }

    public void pause() {
        music.pause();
    }

    public void resume() {
        // play continues from the paused position.
        music.play();
    }

    public void dispose() {
        music.dispose();
    }
}
