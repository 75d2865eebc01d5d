/*
 * Runs the game for a set time without asserting anything. It first starts a local score server if
 * no proxy is set, then idles in 50 ms steps and prints each change of screen.
 */
package com.melrorex.test;

import com.melrorex.tilemap.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: AndroidLauncher under Robolectric, run for -Dseconds=N (default 10), printing each
 * screen the game reaches. Without -Dhttp.proxyHost a score server is started in this run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        if (System.getProperty("http.proxyHost") == null) GameDriver.startScoreServer();
        GameDriver game = GameDriver.launch();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 10);
        Screen shown = null;
        while (System.currentTimeMillis() < end) {
            game.idle(50);
            Screen screen = GameDriver.screen();
            // Compares by identity, so a new instance of the same screen class is printed again.
            if (screen != shown && screen != null) System.out.println("Screen: " + screen.getClass().getSimpleName());
            shown = screen;
        }
        game.close();
    }
}
