/*
 * Runs the action an interstitial left in GameMain.pendingAdAction once the ad closes, choosing it
 * by the code's value.
 */
package com.melrorex.tilemap;

import com.melrorex.game.GameMain;
import com.melrorex.game.GameScreen;

/**
 * Carries on what an interstitial held back, once the ad is closed: a screen id opens that screen;
 * 52, 53 and 54 continue the game screen's game-over panel, survival results and level results.
 * Each code is used once; 50 (playing, no ad pending) is not an action and stays set.
 */
public class ResultHandler {

    public static void handle(int code) {
        if (code == 50) {
            return;
        }
        // Cleared before acting, so a code is used up even when the current screen is not a
        // GameScreen or the code matches none of 52 to 54.
        GameMain.pendingAdAction = -1;
        // Codes of 200 and above are passed to switchScreen as screen ids.
        if (code >= 200) {
            GameMain.switchScreen(code);
        } else if (GameManager.currentScreen instanceof GameScreen) {
            GameScreen game = (GameScreen) GameManager.currentScreen;
            if (code == 52) {
                game.showGameOverPanel();
            } else if (code == 53) {
                game.showResultsScreen();
            } else if (code == 54) {
                game.computeStars();
            }
        }
    }
}
