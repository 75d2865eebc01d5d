/*
 * Opens the high-score screen from the menu against a local score server started through
 * GameDriver. player() seeds the name and top score in the "game" preferences before launch, and
 * get() reads the screen's private fields (showingScores, connectionFailed, names, scores,
 * userRank) by name. The server is kept in a field so close() can stop it even when an assertion
 * fails, and close() also clears the http proxy system properties.
 */
package com.melrorex.game;

import static org.junit.Assert.assertEquals;

import com.melrorex.test.GameDriver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The global high scores (207), played from AndroidLauncher against the score server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HighScoreTest extends MenusPlay {

    private HttpServer server;

    @After
    @Override
    public void close() {
        super.close();
        if (server != null) server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // A player as the preferences hold it; the device UUID is made from the input once more.
    private void player(String name, String topScore) {
        RuntimeEnvironment.getApplication().getSharedPreferences("game", 0).edit()
                .putString("userName", name).putString("topScore", topScore).commit();
        // Resetting these statics lets the next launch build its identity anew, so a second player
        // in the same test counts as another device.
        GameMain.useUuid = false;
        GameMain.pendingMessage = null;
    }

    private HighScoreScreen openHighScores() {
        // Taps on the menu are sent only once MenuScreen.atRest holds, so they are not lost
        // mid-animation.
        game.waitFor(() -> MenuScreen.atRest, 30000);
        game.tap(953, 506);
        game.waitForScreen(HighScoreScreen.class);
        return (HighScoreScreen) GameDriver.screen();
    }

    private Object get(HighScoreScreen s, String name) {
        return field(HighScoreScreen.class, s, name);
    }

    private void waitForTable(HighScoreScreen s) {
        game.waitFor(() -> (boolean) get(s, "showingScores"), 30000);
    }

    @Test
    public void tableShowsTwoPlayersAndTheRank() throws Exception {
        server = GameDriver.startScoreServer();
        player("ann", "900");
        launchToMenu();
        HighScoreScreen first = openHighScores();
        waitForTable(first);
        assertEquals("1", get(first, "userRank"));
        // The app is closed before the second player is seeded, so bob is submitted from a fresh
        // launch.
        game.close();
        player("bob", "700");
        launchToMenu();
        HighScoreScreen second = openHighScores();
        waitForTable(second);
        String[] names = (String[]) get(second, "names"), scores = (String[]) get(second, "scores");
        // ann's 900 ranks above bob's 700, and names[2] is empty, hence the string's trailing
        // space.
        assertEquals("ann 900 bob 700 ", names[0] + " " + scores[0] + " " + names[1] + " " + scores[1] + " " + names[2]);
        assertEquals("2", get(second, "userRank"));
        game.back();
        game.waitForScreen(MenuScreen.class);
    }

    // Server down: the retry prompt; Yes asks again, No goes back to the menu.
    @Test
    public void failureOffersRetryAndBack() throws Exception {
        server = GameDriver.startScoreServer();
        // Started and stopped at once, so the screen's request fails.
        server.stop(0);
        player("ann", "900");
        launchToMenu();
        HighScoreScreen screen = openHighScores();
        game.waitFor(() -> (boolean) get(screen, "connectionFailed"), 30000);
        game.tap(1210, 685);
        // A retry with the server still down ends in connectionFailed again.
        game.waitFor(() -> (boolean) get(screen, "connectionFailed"), 30000);
        server = GameDriver.startScoreServer();
        game.tap(1210, 685);
        waitForTable(screen);
        assertEquals("ann", ((String[]) get(screen, "names"))[0]);
        server.stop(0);
        game.back();
        game.waitForScreen(MenuScreen.class);
        HighScoreScreen again = openHighScores();
        game.waitFor(() -> (boolean) get(again, "connectionFailed"), 30000);
        // No on the retry prompt goes back to the menu.
        game.tap(70, 685);
        game.waitForScreen(MenuScreen.class);
    }
}
