/*
 * Plays levels through the real app under Robolectric, using the launch, level-select and tap
 * helpers inherited from MenusPlay. Each test may first seed the "game" preferences with saved(),
 * then reach a GameScreen through openLevel or a menu tap, and steers it with taps, keys and state
 * written on the game thread. The gs field is shared: it is set by openLevel or by the test, and
 * every later helper reads it, so it must be reassigned after a new GameScreen replaces the old
 * one. Private GameScreen fields are read by name through field(). Every wait uses the same WAIT
 * limit.
 */
package com.melrorex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrorex.riextensions.admanager.AdManager;
import com.melrorex.test.GameDriver;
import com.melrorex.tilemap.Message;
import com.melrorex.tilemap.TileMap;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Prefs;
import com.sun.net.httpserver.HttpServer;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * A level played from AndroidLauncher through the menu and the level select: loading, finishing
 * with stars, the level-complete panel and the final screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest extends MenusPlay {
    /**
     * Upper bound given to every waitFor here; waits poll until their condition holds or this runs
     * out.
     */
    static final int WAIT = 30000;
    /**
     * The screen under test; skateTo, fall, mapX and the panel waits all read it, so it must point
     * at the current GameScreen.
     */
    GameScreen gs;

    @After
    @Override
    public void close() {
        super.close();
        Constants.doubleStars = false;
    }

    // Saved game data, as a player who got this far has it.
    static void saved(String... keyValues) {
        // keyValues must alternate key and value; an odd count reads past the array on its last
        // key and throws.
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("game", 0).edit();
        for (int i = 0; i < keyValues.length; i += 2) e.putString(keyValues[i], keyValues[i + 1]);
        // commit() writes synchronously, so the values are on disk before launchToMenu starts the
        // app that reads them.
        e.commit();
    }

    static Object field(Object o, String name) {
        return field(GameScreen.class, o, name);
    }

    static boolean shows(String text) {
        // Looks only at messages still in the live list, so a message that has already been
        // removed reports false.
        for (Object m : World.messages.messages) if (((Message) m).text.equals(text)) return true;
        return false;
    }

    // Menu Play, then the level select's pages to the level's block; waits for the loaded level.
    void openLevel(int level) {
        LevelSelectScreen ls = openLevelSelect();
        // Pages hold 15 levels: level 1 turns no page, while level 110 turns (110 - 1) / 15 = 7
        // pages.
        for (int page = 1; page <= (level - 1) / 15; page++) {
            // Index page * 15 is the first block of that page (index 15 is level 16). Waiting
            // until it rests at x 134 keeps the next tap from landing mid-scroll.
            LevelBlock first = ls.levels[page * 15];
            game.tap(1265, 705);
            game.waitFor(() -> first.position.x == 134f, WAIT);
        }
        tapBlock(ls, level);
        game.waitForScreen(GameScreen.class);
        gs = (GameScreen) GameDriver.screen();
        // Touches count only once the bar is full.
        game.tap(640, 360);
        // The phase stays 404 after this early tap, showing the loading bar ignored it.
        assertEquals(404, gs.gamePhase);
        startPlaying(level);
    }

    void startPlaying(int level) {
        // Shared with the survival run, where the level id is 0. Only after barProgress reaches
        // 100 does the tap move the phase to 400.
        game.waitFor(() -> gs.barProgress == 100f, WAIT);
        assertEquals(level, LevelInfo.levelId);
        game.tap(640, 360);
        game.waitFor(() -> gs.gamePhase == 400, WAIT);
        assertTrue(shows("GO!!"));
    }

    void skateTo(int tile, BooleanSupplier until) {
        skateTo(gs, tile, until);
    }

    void skateToEnd() {
        // The condition ends the walk as soon as gamePhase turns 403, whether or not tile 420 was
        // reached.
        skateTo(420, () -> gs.gamePhase == 403);
    }

    // Waits for the panel's buttons to arrive.
    void panelShown() {
        // Taps sent before the button reaches its target position could miss the panel's buttons,
        // so callers wait here first.
        game.waitFor(() -> ((Vector2) field(gs, "menuQuitButtonPos")).isEqualTo(Assets.menuQuitTargetPos), WAIT);
    }

    void pauseMenuShown() {
        // Both the phase and the title's arrival are awaited, so the menu taps that follow land on
        // settled buttons.
        game.waitFor(() -> gs.gamePhase == 401
                && ((Vector2) field(gs, "pauseTitlePos")).isEqualTo(Assets.pauseTitleTargetPos), WAIT);
    }

    void resume() {
        pauseMenuShown();
        game.tap(640, 257);
        // The tap at (640, 257) counts as Resume only if the phase returns to 400.
        game.waitFor(() -> gs.gamePhase == 400, WAIT);
    }

    @Test
    public void replayRecountsTheDoubledStarsAndKeepsTheBetterRating() {
        launchToMenu();
        // Set on the game thread before the level loads, so the level's star total is counted
        // doubled.
        game.onGame(() -> Constants.doubleStars = true);
        openLevel(1);
        assertEquals(48, LevelInfo.totalStars);
        // All trophies, 80% of the stars and no fall: three stars, shown one by one.
        game.onGame(() -> {
            LevelInfo.collectedTrophies = LevelInfo.totalTrophies;
            LevelInfo.collectedStars = 39;
        });
        skateToEnd();
        // levelStars keeps one character per level at the level's id as index, so substring(1, 2)
        // is level 1's rating.
        assertEquals("3", LevelInfo.levelStars.substring(1, 2));
        // Panel taps wait until all three stars have been animated one by one.
        game.waitFor(() -> (int) field(gs, "starAnimIndex") == 3, WAIT);
        panelShown();
        game.tap(435, 552);
        game.waitFor(() -> gs.gamePhase == 400, WAIT);
        // Replay reloads the level with doubleStars still on: the total is again 48 and both
        // counters start from zero.
        assertEquals(48, LevelInfo.totalStars);
        assertEquals(0, LevelInfo.collectedStars + LevelInfo.collectedTrophies);
        // 79% of the stars, one trophy short, and a fall: no star, and the three are kept.
        fall();
        // Waiting for the lost life makes sure the respawn has finished before the counters are
        // overwritten.
        game.waitFor(() -> Constants.lives == 4, WAIT);
        game.onGame(() -> {
            LevelInfo.collectedTrophies = LevelInfo.totalTrophies - 1;
            LevelInfo.collectedStars = 38;
        });
        skateToEnd();
        // This run earns no stars, yet the stored rating stays "3" because the better rating is
        // kept.
        assertEquals(0, (int) field(gs, "starCount"));
        assertEquals("3", LevelInfo.levelStars.substring(1, 2));
    }

    @Test
    public void theLastLevelLeadsToTheFinalScreenAndSurvival() {
        // s0 holds levelStars' first ten characters (" 040000000" after unlocking level 2 in
        // LevelSelectTest), so s11 begins at level 110, and its "4" marks level 110 the way the
        // freshly unlocked level 2 is marked.
        saved("lastUnlockLevel", "110", "s11", "4");
        launchToMenu();
        openLevel(110);
        skateToEnd();
        panelShown();
        // This panel tap leads to phase 408 rather than back to play, since 110 is the last level.
        game.tap(640, 552);
        game.waitFor(() -> gs.gamePhase == 408, WAIT);
        game.tap(174, 576);
        // The old screen is also a GameScreen, so identity against gs tells the new one apart.
        game.waitFor(() -> GameDriver.screen() instanceof GameScreen && GameDriver.screen() != gs, WAIT);
        // The new screen runs gameMode 602 with level id 0, the same values the survival test sees
        // after its menu button.
        assertEquals(602, GameScreen.gameMode);
        assertEquals(0, LevelInfo.levelId);
    }

    @Test
    public void hudButtonsBuyLivesAndCheckpointsAndADeathGoesBackToTheLastOne() {
        saved("StarsCollected", "350", "check_point", "1");
        launchToMenu();
        openLevel(1);
        assertEquals(1, Constants.checkpointsLeft);
        game.waitFor(() -> (boolean) field(gs, "lifeReady"), WAIT);
        // A life costs 200: 350 - 200 = 150 stars left, and lives go from 5 to 6.
        game.tap(440, 100);
        assertEquals(6, Constants.lives);
        assertEquals(150, StarCounter.getStars());
        assertTrue(shows("-200") && shows("+1 UP"));
        // The button waits out its cooldown; then, short of stars, it offers to buy some.
        game.tap(440, 100);
        // No dialog appears, so a tap during the cooldown is dropped.
        assertEquals(null, game.dialogText());
        game.waitFor(() -> (boolean) field(gs, "lifeReady"), WAIT);
        // With 150 stars the next life's 200 is out of reach, so the buy-stars dialog opens
        // instead.
        game.tap(440, 100);
        game.clickDialogButton("No");
        assertEquals(6, Constants.lives);
        // One checkpoint left: placed where the skater stands.
        game.waitFor(() -> GameScreen.player.grounded && (boolean) field(gs, "checkpointReady"), WAIT);
        game.tap(960, 100);
        assertEquals(0, Constants.checkpointsLeft);
        assertEquals("0", Prefs.get("check_point"));
        Vector2 first = gs.lastCheckpointPos;
        assertTrue(first != null && shows("+1 Check point"));
        // None left: bought for 150 stars and placed further on.
        game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        game.waitFor(() -> GameScreen.player.speed == 0 && GameScreen.player.grounded && (boolean) field(gs, "checkpointReady"), WAIT);
        game.tap(960, 100);
        game.waitFor(() -> gs.lastCheckpointPos != first, WAIT);
        game.onGame(() -> { }); // the game thread finishes placing it and saves the count
        // The bought checkpoint costs 150, so 150 - 150 = 0, and the saved count stays 0 because
        // it is used at once.
        assertEquals(0, StarCounter.getStars());
        assertEquals(0, Constants.checkpointsLeft);
        game.waitFor(() -> (boolean) field(gs, "checkpointReady"), WAIT);
        game.tap(960, 100);
        // The game pauses behind the buy-stars dialog.
        game.clickDialogButton("No");
        assertTrue(shows("Not Enough Stars"));
        assertEquals(401, gs.gamePhase);
        resume();
        // A fall costs a life and goes back to the bought checkpoint.
        float x = gs.lastCheckpointPos.x - TileMap.tileSize + gs.savedScrollX;
        fall();
        game.waitFor(() -> Constants.lives == 5, WAIT);
        // The remaining lives are saved as a string under Constants.playerSaveKey.
        assertEquals("5", Prefs.get(Constants.playerSaveKey));
        assertEquals(x, mapX(), 0.01f);
        // A map checkpoint passed later takes over.
        skateTo(434, () -> gs.lastCheckpointPos == null);
        fall();
        game.waitFor(() -> Constants.lives == 4, WAIT);
        // The respawn now lands 80 tiles into the map, at the map checkpoint rather than the
        // bought one.
        assertEquals(80 * TileMap.tileSize, mapX(), 0.01f);
    }

    // The skater's x on the map, once it stands again.
    float mapX() {
        float[] x = new float[1];
        // The position is read only after the respawn, so it is not a point of the fall.
        game.waitFor(() -> !Skater.isDead(), WAIT);
        // Read on the game thread, so the skater's screen x and the camera's offset come from the
        // same frame.
        game.onGame(() -> x[0] = GameScreen.player.position.x + gs.tileMap.cameraX);
        return x[0];
    }

    void fall() {
        // Setting y far outside the level on the game thread is how these tests cause a fall; the
        // game's own update then costs a life or opens the save-me box.
        game.onGame(() -> GameScreen.player.position.y = 5000);
    }

    SaveMeBox saveMeBox() {
        game.waitFor(() -> gs.gamePhase == Constants.saveMeState, WAIT);
        // The box is read only once the phase equals Constants.saveMeState, so the field has been
        // set by then.
        return (SaveMeBox) field(gs, "saveMeBox");
    }

    // The box's first tap opens its two choices: the video on the left, the price on the right.
    void choose(SaveMeBox box, int x) {
        game.tap(640, 360);
        // The second tap must wait for idleAnim, where both choices can be hit; x 525 chooses the
        // video and x 755 the price.
        game.waitFor(() -> box.animator.currentAnimation == SaveMeBox.idleAnim, WAIT);
        game.tap(x, 360);
    }

    void gameOverShown() {
        game.waitFor(() -> gs.gamePhase == 406
                && ((Vector2) field(gs, "gameOverQuitPos")).isEqualTo(Assets.gameOverQuitTargetPos), WAIT);
    }

    @Test
    public void withoutLivesTheSaveMeBoxRevivesForStarsOrAVideoOrEndsTheGame() {
        // With no lives and 250 stars, the first fall opens the box, and its price takes all 250.
        saved("life_of_player", "0", "StarsCollected", "250");
        launchToMenu();
        openLevel(1);
        fall();
        choose(saveMeBox(), 755);
        game.waitFor(() -> gs.gamePhase == 400, WAIT);
        assertEquals(0, StarCounter.getStars());
        // The revive leaves one life, saved as "1".
        assertEquals("1", Prefs.get(Constants.playerSaveKey));
        // The video revives once a level. One that cannot play leaves no revive pending: the
        // video panel's next video pays its stars.
        fall();
        // Losing that life respawns with 0 lives, so the next fall opens the box again.
        game.waitFor(() -> Constants.lives == 0 && !Skater.isDead(), WAIT);
        fall();
        SaveMeBox videoBox = saveMeBox();
        noAdsServed();
        choose(videoBox, 525);
        waitForDialog("No Video");
        game.clickDialogButton("Ok");
        // paidVideo is run while the failed revive is not pending, so its stars go to the counter
        // rather than to a revive; the revive below leaves that count unchanged.
        int stars = paidVideo();
        game.clickDialogButton("Ok");
        assertEquals(Constants.saveMeState, gs.gamePhase);
        choose(videoBox, 525);
        game.waitFor(() -> gs.gamePhase == 400 && Constants.lives == 1, WAIT);
        // rewardState back at -1 and one video revive used show the reward went to the revive.
        assertEquals(-1, GameMain.rewardState);
        assertEquals(1, SaveMeBox.videoRevivesUsed);
        assertEquals(stars, StarCounter.getStars());
        // After the revive the app going to the background still pauses.
        game.controller.pause();
        game.controller.resume();
        resume();
        fall();
        game.waitFor(() -> Constants.lives == 0 && !Skater.isDead(), WAIT);
        fall();
        // Now only the price is offered; without the stars the buy-stars dialog follows, and
        // "No" ends the game after the interstitial.
        SaveMeBox box = saveMeBox();
        // With the level's video revive used up, the box starts on the cost animation, so one tap
        // opens the price.
        assertEquals(SaveMeBox.saveMeIdleCostAnim, box.animator.currentAnimation);
        AdManager.enableAds();
        AdManager.loadAd("middle");
        game.tap(640, 360);
        game.clickDialogButton("No");
        // The message names the 250 the revive would cost.
        assertTrue(shows("Not Enough Stars 250"));
        gameOverShown();
        // The loaded "middle" ad is used up before the game-over panel settles, showing the
        // interstitial ran.
        assertFalse(AdManager.isReady("middle"));
        // Replay plays the level again; the box's close button ends it again.
        AdManager.disableAds();
        game.tap(510, 552);
        game.waitFor(() -> gs.gamePhase == 400, WAIT);
        fall();
        saveMeBox();
        // The box's close button skips both choices and ends the game.
        game.tap(1088, 144);
        gameOverShown();
        game.tap(770, 552);
        game.clickDialogButton("Yes");
        game.waitForScreen(MenuScreen.class);
    }

    @Test
    public void pauseMenuResumesRestartsMovesTheControlsAndOpensTheShop() {
        launchToMenu();
        openLevel(1);
        // The tap on the pause button brings up the pause menu, which resume() then closes.
        game.tap(1222, 52);
        resume();
        // Back key, then Restart (asked first): the level starts over.
        game.waitFor(() -> {
            game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            return gs.tileMap.cameraX > 0;
        }, WAIT);
        game.back();
        pauseMenuShown();
        game.tap(640, 337);
        game.clickDialogButton("Yes");
        game.waitFor(() -> gs.gamePhase == 400 && gs.tileMap.cameraX == 0, WAIT);
        // The app going to the background pauses the game. Controls: the arrows are dragged and
        // Done saves them.
        game.controller.pause();
        game.controller.resume();
        pauseMenuShown();
        game.tap(640, 497);
        game.waitFor(() -> gs.gamePhase == 405, WAIT);
        game.drag(1180, 610, 1000, 300);
        game.drag(100, 610, 200, 300);
        game.tap(640, 360);
        // The drags end at (1000, 300) and (200, 300), yet the saved points are 70 less on each
        // axis: 930,230 and 130,230.
        game.waitFor(() -> "930.0,230.0".equals(Prefs.get("RightArrowPoints")), WAIT);
        assertEquals("130.0,230.0", Prefs.get("UpArrowPoints"));
        // Shop (asked first) opens the store, which returns to the level select.
        pauseMenuShown();
        game.tap(640, 648);
        game.clickDialogButton("Yes");
        game.waitForScreen(com.melrorex.store.StoreScreen.class);
        game.idle(800);
        game.tap(70, 35);
        game.waitForScreen(LevelSelectScreen.class);
        // The next game reads the arrows back.
        Assets.rightArrowPos = Assets.upArrowPos = null;
        game.tap(204, 188);
        game.waitForScreen(GameScreen.class);
        game.waitFor(() -> Assets.upArrowPos != null, WAIT);
        assertTrue(Assets.rightArrowPos.isEqualTo(new Vector2(930, 230)) && Assets.upArrowPos.isEqualTo(new Vector2(130, 230)));
        // Quit (asked first) leaves for the menu.
        gs = (GameScreen) GameDriver.screen();
        startPlaying(1);
        game.back();
        pauseMenuShown();
        game.tap(640, 417);
        game.clickDialogButton("Yes");
        game.waitForScreen(MenuScreen.class);
    }

    void resultsShown() {
        game.waitFor(() -> gs.gamePhase == 402
                && ((Vector2) field(gs, "shareButtonPos")).isEqualTo(Assets.shareTargetPos), WAIT);
    }

    @Test
    public void survivalRunCountsTheDistanceAndEndsInResults() throws Exception {
        // Started before launch so the game can reach it for sharing and the score posts below.
        HttpServer server = GameDriver.startScoreServer();
        launchToMenu();
        game.tap(953, 258);
        game.waitForScreen(GameScreen.class);
        gs = (GameScreen) GameDriver.screen();
        startPlaying(0);
        // The survival run also uses gameMode 602, with level id 0.
        assertEquals(602, GameScreen.gameMode);
        // Skating on, jumping up the step: the stars' "+10" and the trophy's "+100" each count
        // once, when they fade.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        game.waitFor(() -> {
            Skater p = GameScreen.player;
            // Jumps only when grounded with a solid tile 100 px past the skater's right edge;
            // otherwise it keeps pressing right.
            boolean step = gs.tileMap.getTileOf(p.bounds.right + 100, p.position.y, TileInfo.solidTypes) != null;
            game.key(p.grounded && step ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_RIGHT);
            seen.addAll(Arrays.asList(World.messages.messages.toArray(Object.class)));
            return seen.stream().anyMatch(m -> ((Message) m).text.equals("+100"));
        }, WAIT);
        // With the objects cleared no new pickups appear, so the message list can drain and every
        // scoring message has been seen.
        game.onGame(World::clearObjects);
        game.waitFor(() -> {
            seen.addAll(Arrays.asList(World.messages.messages.toArray(Object.class)));
            return World.messages.messages.isEmpty();
        }, WAIT);
        // Each "+N" message seen is summed and must equal LevelInfo.score exactly, showing each
        // counts once.
        assertEquals(seen.stream().mapToInt(m -> ((Message) m).text.matches("\\+\\d+") ? Integer.parseInt(((Message) m).text.substring(1)) : 0).sum(),
                LevelInfo.score, 0);
        assertTrue(LevelInfo.distanceScore > 0);
        assertFalse(Skater.isDead());
        // The run ends: the interstitial, then the results with the distance as the new top score,
        // and the name asked while it is still "player".
        AdManager.enableAds();
        AdManager.loadAd("middle");
        fall();
        // The fall ends the run; since the name is still "player", the name dialog comes before
        // the results.
        game.typeName("Ann");
        resultsShown();
        assertFalse(AdManager.isReady("middle"));
        int distance = (int) LevelInfo.distanceScore;
        assertTrue(distance > 0);
        assertEquals(distance, GameMain.topScore);
        assertEquals("" + distance, Prefs.get("topScore"));
        assertEquals("Ann", Prefs.get("userName"));
        // Share posts name and score to the score server.
        game.tap(790, 552);
        String table = "Ann|" + distance + "|";
        // Posts a probe score and checks the returned table; polling covers the time the share
        // needs to reach the server.
        game.waitFor(() -> String.valueOf(Dialogs.httpPost("http://scores.example/x", "UUID=probe&fname=probe&score=0")).contains(table), WAIT);
        // Change name saves the name with this run's distance.
        game.tap(640, 388);
        game.typeName("Bob");
        assertEquals("Bob", Prefs.get("userName"));
        // Replay: a shorter run keeps the top score, and the name is not asked again.
        AdManager.disableAds();
        resultsShown();
        game.tap(490, 472);
        game.waitFor(() -> gs.gamePhase == 400, WAIT);
        fall();
        resultsShown();
        // No dialog here: once the name is set, it is not asked again.
        assertEquals(null, game.dialogText());
        // The shorter replay leaves the saved top score at the first run's distance.
        assertEquals("" + distance, Prefs.get("topScore"));
        // Leaderboard: the game service is asked, then the high scores open.
        game.tap(490, 552);
        game.waitForScreen(HighScoreScreen.class);
        // The game service request is seen only in the log under the GpgsClient tag.
        assertTrue(ShadowLog.getLogsForTag("GpgsClient").stream().anyMatch(l -> l.msg.contains("showLeaderboard")));
        server.stop(0);
    }
}
