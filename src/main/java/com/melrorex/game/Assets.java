package com.melrorex.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.melrorex.util.SoundEffect;

import java.util.ArrayList;

/**
 * The game's loaded images, skeletons and layout positions, shared by the screens.
 */
public class Assets {

    // ---- lead ----
    private static final ArrayList<SoundEffect> sounds = new ArrayList<>();

    public static TextureAtlas loadAtlas(String atlasPath) {
        return new TextureAtlas(Gdx.files.internal(atlasPath.startsWith("/") ? atlasPath.substring(1) : atlasPath));
    }

    // Loads a sound effect and returns its index among the loaded ones.
    public static int loadSound(String path) {
        sounds.add(new SoundEffect(100, path, 1));
        return sounds.size() - 1;
    }
    // ---- end lead ----

    // ---- game ----
    // ---- end game ----

    // ---- world ----
    // ---- end world ----

    // ---- store ----
    // ---- end store ----

    // ---- menus ----
    // ---- end menus ----
}
