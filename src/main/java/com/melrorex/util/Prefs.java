/*
 * Reads and writes strings in the libGDX preferences named "game". The preferences are fetched on
 * first use and fetched again whenever Gdx.app is a different application. Every method holds the
 * class lock.
 */
package com.melrorex.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game's saved strings, kept in the application's preferences and written at once.
 */
public class Prefs {

    private static Preferences prefs;
    private static Application owner;

    private static Preferences prefs() {
        if (prefs == null || owner != Gdx.app) {
            owner = Gdx.app;
            prefs = Gdx.app.getPreferences("game");
        }
        return prefs;
    }

    public static synchronized String get(String key) {
        return get(key, null);
    }

    public static synchronized String get(String key, String def) {
        Preferences p = prefs();
        // A missing key gives def, so get(key) gives null.
        return p.contains(key) ? p.getString(key) : def;
    }

    public static synchronized void put(String key, String value) {
        Preferences p = prefs();
        p.putString(key, value);
        // Flushed on every put, so a value survives an abrupt exit.
        p.flush();
    }
}
