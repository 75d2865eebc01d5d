/*
 * Seeds the chest's saved start time six hours in the past, launches to the menu and claims the
 * chest. It then restarts the game and checks that the new start time and the star balance were
 * saved, and that a tap now shows the remaining wait instead of opening the chest. The cooldown is
 * kept as a wall-clock time in shared preferences, which is why the test writes the preference
 * directly before launch.
 */
package com.melrorex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrorex.test.GameDriver;
import com.melrorex.tilemap.Message;
import com.melrorex.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Played from AndroidLauncher: the treasure chest on the main menu, its 5-hour cooldown
 * kept across restarts, and the claimed stars.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureChestTest extends MenusPlay {

    /**
     * Reads MenuScreen's private treasureChest from the current screen, so it only works while the
     * menu is the screen shown.
     */
    private TreasureChestScreen chest() {
        return (TreasureChestScreen) field(MenuScreen.class, GameDriver.screen(), "treasureChest");
    }

    @Test
    public void claimAfterCooldownThenLockedUntilItRunsAgain() {
        // Six hours is past the 5-hour cooldown, so the chest starts out already expired.
        long sixHoursAgo = System.currentTimeMillis() - 6 * 3600 * 1000L;
        RuntimeEnvironment.getApplication().getSharedPreferences("game", 0).edit()
                .putString("treasure_chest_start_time", "" + sixHoursAgo).commit();
        launchToMenu();
        TreasureChestScreen chest = chest();
        assertTrue(TreasureChestScreen.timerExpired);
        game.tap(192, 324);
        game.waitFor(() -> TreasureChestScreen.rewardReady, 30000);
        game.onGame(() -> { }); // the game thread finishes the roll and saves the start time
        int reward = chest.rewardAmount;
        assertTrue(reward == 100 || reward == 150 || reward == 200);
        assertFalse(TreasureChestScreen.timerExpired);
        // The saved start time has moved forward from the seeded value, which shows the claim
        // restarted the cooldown.
        assertTrue(Long.parseLong(Prefs.get("treasure_chest_start_time")) > sixHoursAgo);
        // A tap on the coin adds the stars, shows "+N" for the 10 s it is given, and saves them.
        game.tap(640, 360);
        // Both checks expect a starting balance of 100; for example, a reward of 150 must read 250
        // in the counter and "250" in the saved string.
        assertEquals(100 + reward, StarCounter.getStars());
        assertEquals("" + (100 + reward), Prefs.get("StarsCollected"));
        Message plus = chest.messageQueue.messages.get(0);
        assertEquals("+" + reward, plus.text);
        assertEquals(10000, plus.durationMs);
        // The claimed view closes and clears its text.
        game.waitFor(() -> !chest.claimText.isRunning(), 30000);
        assertTrue(chest.messageQueue.messages.isEmpty());

        game.close();
        launchToMenu();
        assertEquals(100 + reward, StarCounter.getStars());
        // The cooldown restarted at the claim and survives the restart: a tap shows the wait.
        game.idle(200);
        // The claim was only moments before the restart, so just under 5 hours remain and the
        // whole hours read 4; that is why the dialog shows 4H with minutes starting in 5.
        assertEquals(4, chest().hoursLeft);
        game.tap(192, 324);
        game.waitFor(() -> game.dialogText() != null, 30000);
        assertTrue(game.dialogText(), game.dialogText().contains("Wait For Treasure Opening")
                && game.dialogText().contains("4H :5"));
        // A tap while locked must not reveal the chest.
        assertFalse(chest().revealed);
    }
}
