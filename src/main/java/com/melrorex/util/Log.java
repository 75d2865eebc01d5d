/*
 * Routes game messages to Gdx.app's log and error output when an application is running, and to
 * standard output otherwise, such as before libGDX starts.
 */
package com.melrorex.util;

import com.badlogic.gdx.Gdx;

/**
 * The game's log; messages go to the application log under the tag "Game".
 */
public class Log {

    private static final String TAG = "Game";

    public static void log(String message) {
        if (Gdx.app != null) {
            Gdx.app.log(TAG, message);
        } else {
            System.out.println(TAG + ": " + message);
        }
    }

    public static void log(String message, Exception e) {
        if (Gdx.app != null) {
            Gdx.app.error(TAG, message, e);
        } else {
            System.out.println(TAG + ": " + message + " " + e);
        }
    }

    public static void log(String message, short level) {
        // Logged exactly as log(message); the level does not change the output.
        log(message);
    }
}
