/*
 * Loads the numbered frames of an animation as Images, each one wrapped in a Tile.
 */
package com.melrorex.engine;

import com.badlogic.gdx.Gdx;
import com.melrorex.util.Image;

import java.util.ArrayList;

/**
 * One frame of a numbered picture sequence.
 */
public class Tile {

    public Image image;

    private Tile(Image image) {
        this.image = image;
    }

    // Loads base1.png, base2.png, ... for as long as the next file exists.
    public static Tile[] loadFrames(String base) {
        String path = base.startsWith("/") ? base.substring(1) : base;
        ArrayList<Tile> frames = new ArrayList<>();
        // Counting stops at the first missing number. If 1.png, 2.png and 4.png exist, only two
        // frames load, and the array is empty when 1.png is absent.
        while (Gdx.files.internal(path + (frames.size() + 1) + ".png").exists()) {
            frames.add(new Tile(new Image(path + (frames.size() + 1) + ".png")));
        }
        return frames.toArray(new Tile[0]);
    }
}
