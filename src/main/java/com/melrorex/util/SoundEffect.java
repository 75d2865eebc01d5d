/*
 * Loads a whole libGDX Sound at construction and plays it at a fixed volume, looping when loops is
 * -1 and playing once for any other value. The file helper also resolves paths for Music.
 */
package com.melrorex.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

/**
 * A short sound loaded from the assets; loops -1 plays it in a loop.
 */
public class SoundEffect {

    public String path;
    private final Sound sound;
    private final float volume;
    private final int loops;

    public SoundEffect(int volume, String path, int loops) {
        this.path = path;
        // Volume is given in percent: 50 becomes 0.5.
        this.volume = volume / 100f;
        this.loops = loops;
        sound = Gdx.audio.newSound(file(path));
    }

    static FileHandle file(String path) {
        // The leading slash is stripped, so asset paths can be written from the root.
        return Gdx.files.internal(path.startsWith("/") ? path.substring(1) : path);
    }

    // The length of the sound file in bytes, 0 when it is missing.
    public static int getLength(String path) {
        FileHandle f = file(path);
        // The byte length is a long, cast to int.
        return f.exists() ? (int) f.length() : 0;
    }

    public void play() {
        if (loops == -1) {
            sound.loop(volume);
        } else {
            sound.play(volume);
        }
    }

    public void stop() {
        // Stops every playing instance of this sound.
        sound.stop();
    }

    public void unload() {
        // The sound must not be played after this.
        sound.dispose();
    }
}
