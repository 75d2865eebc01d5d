/*
 * Drives the level select from the menu: page scrolling by buttons, swipes and back; unlocking the
 * next locked level for stars, which spends them and saves the star count, levelStars and
 * lastUnlockLevel to preferences; and reloading that progress after the app is closed. Helpers
 * such as openLevelSelect, tapBlock, playLevel and finishLevel come from MenusPlay. Block indexes
 * are level minus one, so levels[1] is level 2.
 */
package com.melrorex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrorex.store.StoreScreen;
import com.melrorex.test.GameDriver;
import com.melrorex.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Played from AndroidLauncher: the level select's pages, starting levels, buying the next
 * level with stars, and the progress kept across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest extends MenusPlay {

    @Test
    public void unlocksPlaysAndKeepsProgressAfterRestart() {
        launchToMenu();
        LevelSelectScreen ls = openLevelSelect();
        // A fresh game starts in gameMode 0, which playing level 2 changes to 601.
        assertEquals(0, GameScreen.gameMode);
        assertFalse(ls.levels[0].locked);
        assertTrue(ls.levels[1].locked);
        // Level 2, the next locked one, costs 100 of the 100 stars a new player has.
        tapBlock(ls, 2);
        game.waitFor(() -> game.dialogText() != null, 30000);
        // Level 2 costs 100 stars, the whole 100 a new player has, so the count drops to 0 and "0"
        // is saved.
        assertTrue(game.dialogText().contains("unlock level for 100 stars"));
        game.clickDialogButton("Yes");
        game.waitFor(() -> !ls.levels[1].locked, 30000);
        assertEquals(0, StarCounter.getStars());
        assertEquals("0", Prefs.get("StarsCollected"));
        // s0 holds levelStars' first ten characters; index 2, level 2, now reads '4'.
        assertEquals(" 040000000", Prefs.get("s0"));
        assertEquals("2", Prefs.get("lastUnlockLevel"));

        GameScreen level2 = playLevel(ls, 2);
        assertEquals(2, LevelInfo.levelId);
        assertEquals(601, GameScreen.gameMode);
        finishLevel(level2);
        assertEquals(3, GameMain.lastUnlockLevel);
        String progress = LevelInfo.levelStars.toString();
        // After level 2 is played, index 3 (level 3) becomes '4' like a newly unlocked level,
        // while index 2 changes from '4' to level 2's result.
        assertTrue(progress.startsWith(" 0") && progress.charAt(3) == '4' && progress.charAt(2) != '4');

        game.close();
        // The statics are cleared, so the asserted values can only come back from preferences on
        // launch.
        LevelInfo.levelStars = new StringBuilder();
        GameMain.lastUnlockLevel = 0;
        launchToMenu();
        LevelSelectScreen again = openLevelSelect();
        assertEquals(progress, LevelInfo.levelStars.toString());
        assertEquals(3, GameMain.lastUnlockLevel);
        assertFalse(again.levels[1].locked);
        assertFalse(again.levels[2].locked);
        assertTrue(again.levels[3].locked);
        // Replaying level 1 does not lower the last unlocked level.
        finishLevel(playLevel(again, 1));
        assertEquals(3, GameMain.lastUnlockLevel);
        assertEquals("3", Prefs.get("lastUnlockLevel"));
    }

    // Next/back buttons and swipes move one page; stars keep their place in the block after a
    // scroll; back on page 1 leaves for the store's star packs (211).
    @Test
    public void pagesScrollAndBackOnPageOneLeaves() {
        launchToMenu();
        LevelSelectScreen ls = openLevelSelect();
        // Index 15 is level 16, the first block of page 2, and starts off screen to the right.
        LevelBlock block16 = ls.levels[15];
        float[] starOffsets = new float[3];
        // Each star's offset from its block is stored so it can be checked after scrolls.
        for (int i = 0; i < 3; i++) starOffsets[i] = block16.stars[i].x - block16.position.x;
        float x16 = block16.position.x;
        game.tap(1210, 685);
        // One page is 1280 px: the next button moves the block from x16 to x16 - 1280.
        game.waitFor(() -> block16.position.x == x16 - 1280, 30000);
        for (int i = 0; i < 3; i++) assertEquals(starOffsets[i], block16.stars[i].x - block16.position.x, 0);
        // A swipe to the left moves one page forward, and a swipe to the right moves one page
        // back.
        game.drag(1000, 400, 300, 400);
        game.waitFor(() -> block16.position.x == x16 - 2560, 30000);
        game.drag(300, 400, 1000, 400);
        game.waitFor(() -> block16.position.x == x16 - 1280, 30000);
        // Back on page 2 scrolls to page 1 and leaves the screen in place.
        game.back();
        game.waitFor(() -> block16.position.x == x16, 30000);
        for (int i = 0; i < 3; i++) assertEquals(starOffsets[i], block16.stars[i].x - block16.position.x, 0);
        assertTrue(GameDriver.screen() == ls);
        game.tap(70, 685);
        game.waitForScreen(StoreScreen.class);
        assertTrue(StoreScreen.openedDirectly);
    }

    // Without enough stars the unlock offers the store; not yet in a level, the store's back
    // returns to the menu. Locked levels past the next one take no tap.
    @Test
    public void unlockWithoutStarsOffersTheStore() {
        launchToMenu();
        // Spending 40 leaves 60 of the new player's 100 stars, short of the 100 needed to unlock.
        game.onGame(() -> StarCounter.spendStars(40));
        LevelSelectScreen ls = openLevelSelect();
        // Level 3 is past the next locked level, so the tap is given time to show a dialog, yet
        // none appears.
        tapBlock(ls, 3);
        game.idle(500);
        assertEquals(null, game.dialogText());
        tapBlock(ls, 2);
        game.clickDialogButton("Yes");
        waitForDialog("enough Stars");
        assertTrue(ls.levels[1].locked);
        // The refused unlock leaves level 2 locked and the 60 stars untouched.
        assertEquals(60, StarCounter.getStars());
        game.clickDialogButton("Yes");
        game.waitForScreen(StoreScreen.class);
        game.idle(800);
        game.back();
        game.waitForScreen(MenuScreen.class);
        // Read with "1" as the default, so the value holds whether or not the key was ever saved.
        assertEquals("1", Prefs.get("lastUnlockLevel", "1"));
    }
}
