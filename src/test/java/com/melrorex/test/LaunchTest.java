/*
 * Checks the launch path: the splash screen appears, the menu follows, and the test passes only
 * once MenuScreen.atRest is true.
 */
package com.melrorex.test;

import com.melrorex.game.MenuScreen;
import com.melrorex.game.SplashScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: AndroidLauncher shows the splash, which hands on to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private GameDriver game;

    @After
    public void close() {
        // Runs even after a failure, so each test's game thread ends before the next test starts.
        if (game != null) game.close();
    }

    @Test
    public void launcherShowsSplashThenMenu() {
        game = GameDriver.launch();
        game.waitForScreen(SplashScreen.class);
        game.waitForScreen(MenuScreen.class);
        game.waitFor(() -> MenuScreen.atRest, 30000);
    }
}
