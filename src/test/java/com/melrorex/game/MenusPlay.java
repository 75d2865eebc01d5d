/*
 * Gives the game tests a common base. Before each test it resets the static ad state. Each test
 * then drives the launched game through the GameDriver held in game, which is closed again
 * afterwards. The helpers build on each other in the order a test plays: launchToMenu first, then
 * openLevelSelect, then tapBlock or playLevel, and inside a level skateTo or finishLevel. Private
 * fields are read by reflection through field, which turns a lookup failure into an assertion
 * error so that the test fails.
 */
package com.melrorex.game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.melrorex.riextensions.admanager.AdManager;
import com.melrorex.test.GameDriver;
import com.melrorex.tilemap.TileMap;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;

import com.melrorex.util.FeatureFlags;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * What the menu-side tests share: AndroidLauncher started to its menu, the level select, a level
 * played from its block and skated to its end.
 */
public abstract class MenusPlay {
    /**
     * Null before launchToMenu and after close; every helper except field and noAdsServed
     * dereferences it.
     */
    protected GameDriver game;

    // The ads stand-in and the flag are static: each test starts with ads on and none loaded.
    @Before
    public void freshAds() {
        noAdsServed();
        AdManager.enableAds();
        FeatureFlags.adsDisabled = false;
    }

    @After
    public void close() {
        // Runs even when a test fails, so a launched game is always closed before the next test
        // starts.
        if (game != null) game.close();
        game = null;
        ShadowLog.stream = null;
    }

    /**
     * Looks up a field declared in exactly this class, not in its superclasses. Pass null as o for
     * a static field, as noAdsServed does. A missing name or refused access ends up as an
     * AssertionError wrapping the cause.
     */
    protected static Object field(Class<?> type, Object o, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected void launchToMenu() {
        game = GameDriver.launch();
        game.waitForScreen(MenuScreen.class);
        // Returns only once MenuScreen.atRest is true, within 30 s, so callers tap a menu at rest
        // rather than one that has only just been shown.
        game.waitFor(() -> MenuScreen.atRest, 30000);
    }

    // The ads stand-in forgets the placements it has loaded.
    protected void noAdsServed() {
        // The clear holds the AdManager class lock, so it does not interleave with other code that
        // synchronizes on that class.
        synchronized (AdManager.class) {
            ((Set<?>) field(AdManager.class, null, "ready")).clear();
        }
    }

    // The menu's Play button.
    protected LevelSelectScreen openLevelSelect() {
        game.tap(953, 134);
        game.waitForScreen(LevelSelectScreen.class);
        // Half a second of frames runs before the screen is returned, so the caller reads and taps
        // a level select that has already drawn.
        game.idle(500);
        return (LevelSelectScreen) GameDriver.screen();
    }

    // A tap on the block of this level, on the page shown.
    protected void tapBlock(LevelSelectScreen ls, int level) {
        // Levels are numbered from 1 but stored from index 0, so level 1 is levels[0]; the tap
        // lands 70 and 50 pixels in from the block's position.
        LevelBlock block = ls.levels[level - 1];
        game.tap((int) block.position.x + 70, (int) block.position.y + 50);
    }

    // Starts the level from its block, waits for the loading bar and touches to play.
    protected GameScreen playLevel(LevelSelectScreen ls, int level) {
        tapBlock(ls, level);
        game.waitFor(() -> GameDriver.screen() instanceof GameScreen
                && ((GameScreen) GameDriver.screen()).barProgress == 100f, 30000);
        GameScreen gs = (GameScreen) GameDriver.screen();
        // Checks that the loaded level is the one tapped, not one from a neighbouring block.
        assertEquals(level, LevelInfo.levelId);
        game.tap(640, 360);
        // gs is captured before the touch, so the wait checks that play started on this same
        // screen instance.
        game.waitFor(() -> gs.gamePhase == 400, 30000);
        return gs;
    }

    // Puts the skater a few tiles before the first tile of this kind, on its row, and skates on.
    protected void skateTo(GameScreen gs, int tile, BooleanSupplier until) {
        game.onGame(() -> {
            TileMap m = gs.tileMap;
            Vector2 end = m.findTile(tile);
            // The end tile ends up 640 pixels from the camera's left edge. cameraY is end.y - 400
            // clamped to 0..mapHeight - 720; for example, mapHeight 1000 and end.y 900 give
            // min(500, 280) = 280.
            m.cameraX = (int) end.x - 640;
            m.cameraY = Math.max(0, Math.min((int) end.y - 400, m.mapHeight - 720));
            World.clearObjects();
            // Both coordinates are screen positions: the map position minus the camera just set.
            // The x is 4 tiles short of the end tile, so the skater still has to skate to reach
            // it.
            GameScreen.player.position.x = end.x - m.cameraX - 4 * TileMap.tileSize;
            GameScreen.player.position.y = end.y - m.cameraY + TileMap.tileSize - GameScreen.player.bounds.getHeight() / 2;
        });
        game.waitFor(() -> {
            // Right is sent on every poll, not once, so the skater keeps being pushed until the
            // condition holds or 30 s pass.
            game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            return until.getAsBoolean();
        }, 30000);
    }

    // Skates the level to its end marker and lets the level-complete panel begin.
    protected void finishLevel(GameScreen gs) {
        skateTo(gs, 420, () -> gs.gamePhase == 403);
        game.idle(500);
    }

    protected void waitForDialog(String text) {
        // dialogText is null while no dialog is open, so the null check keeps contains from being
        // called on nothing between dialogs.
        game.waitFor(() -> game.dialogText() != null && game.dialogText().contains(text), 30000);
    }

    // A tap on the video panel plays the ready video, which pays 20 stars; the new balance.
    protected int paidVideo() {
        // The balance is read before the tap, so the check is relative and works from any starting
        // balance.
        int stars = StarCounter.getStars();
        game.tap(128, 72);
        waitForDialog("Thank You");
        assertEquals(stars + 20, StarCounter.getStars());
        return stars + 20;
    }
}
