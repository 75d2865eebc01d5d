/*
 * Plays whole sessions through the launched game and checks gameplay rules by reading static game
 * state and the GameScreen held in g. The helpers split work between two threads. Anything that
 * reads or changes the skater or the world runs on the game thread through onGame, while key
 * presses and taps come from the test thread. So each polling loop takes a snapshot on the game
 * thread, decides, and only then presses. playWhenLoaded has to run before any helper that reads
 * g. Positions are converted between screen coordinates and map columns or world pixels using the
 * tile map's camera offsets.
 */
package com.melrorex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.melrorex.store.Store;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Message;
import com.melrorex.tilemap.TileMap;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;
import com.melrorex.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The skater, the maps and their objects, played from AndroidLauncher: a level from the level
 * select to its end and the next level, a survival run, and the rules those rest on (collisions,
 * kills, springs, the store's jump and gravity, stars, trophies and checkpoints).
 */
@RunWith(RobolectricTestRunner.class)
public class WorldTest extends MenusPlay {
    private static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, UP = KeyEvent.KEYCODE_DPAD_UP;
    // Where level 1 is jumped (the skater's column): the obstacle, onto the spring, onto the rail,
    // the pit, onto the step, the two barriers' obstacles and the second rail.
    private static final float[] LEVEL1_JUMPS = { 21.8f, 30.8f, 68.5f, 84.3f, 96.5f, 113.9f, 130.9f, 142.5f };

    /**
     * Set by playWhenLoaded and replaced when the next level loads; column, worldBottom and the
     * ride helpers all read through it.
     */
    private GameScreen g;

    private static GameScreen screen() {
        // Null while any other screen is current, so waits can poll it while loading replaces
        // screens.
        return GameManager.currentScreen instanceof GameScreen ? (GameScreen) GameManager.currentScreen : null;
    }

    // Builds an entity on the game thread and puts it in the world.
    private <T extends Entity> T place(Supplier<T> make) {
        // A one-element array carries the entity out of the lambda; reading it after onGame
        // returns relies on onGame having run the runnable by then.
        Entity[] made = new Entity[1];
        game.onGame(() -> World.objects.add(made[0] = make.get()));
        return (T) made[0];
    }

    // An arrow key pressed and released, as the device delivers it.
    private void press(int keyCode) {
        // Both down and up are sent, so the game sees a complete press rather than a held key.
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private float column() {
        // Screen x plus the camera offset gives world x, and dividing by tile size gives a
        // fractional column; for example, cameraX 4000 and x 160 with 64-pixel tiles give column
        // 65.
        return (g.tileMap.cameraX + g.player.position.x) / TileMap.tileSize;
    }

    private float worldBottom() {
        // World-space y of the skater's feet. Smaller is higher, which is why jump heights are
        // start minus top.
        return g.tileMap.cameraY + g.player.bounds.bottom;
    }

    // Waits for the loading bar to fill and touches the screen to play.
    private void playWhenLoaded() {
        // Both the phase and a full bar are required before the touch, so the tap is not spent on
        // a screen that is still loading.
        game.waitFor(() -> screen() != null && screen().gamePhase == 404 && screen().barProgress == 100f, 30000);
        g = screen();
        game.tap(640, 360);
        // Returns only once the skater is grounded, so callers start from a resting position.
        game.waitFor(() -> g.gamePhase == 400 && g.player.grounded, 30000);
    }

    private void openLevel(int level) {
        launchToMenu();
        // Runs on the game thread so the screen switch happens between frames; 601 is the same
        // mode the level-select path gives, as the first test asserts.
        game.onGame(() -> { LevelInfo.setLevel(level); GameScreen.gameMode = 601; GameMain.handleResultCode(200); });
        playWhenLoaded();
    }

    // Runs check on the game thread, between two frames, and returns its answer.
    private boolean onGame(BooleanSupplier check) {
        boolean[] answer = new boolean[1];
        game.onGame(() -> answer[0] = check.getAsBoolean());
        // Reading answer after onGame returns relies on onGame having run check by then.
        return answer[0];
    }

    // Skates right, pushing whenever a push has ended and jumping at the given columns, until done.
    // The skater and done are read on the game thread; the keys are pressed from here.
    private void ride(float[] jumps, BooleanSupplier done, long timeoutMs) {
        // next indexes the first jump not yet taken and persists across polls; key carries the key
        // chosen on the game thread back to this thread.
        int[] next = { 0 }, key = { 0 };
        game.waitFor(() -> {
            boolean finished = onGame(() -> {
                Skater s = g.player;
                float column = column();
                key[0] = 0;
                while (next[0] < jumps.length && column > jumps[next[0]] + 1.5f) next[0]++;
                if (!Skater.isDead() && s.grounded && next[0] < jumps.length && column >= jumps[next[0]]) {
                    key[0] = UP;
                    next[0]++;
                } else if (!Skater.isDead() && s.grounded && s.stepCounter == 0 && s.speed < 9.9f) {
                    key[0] = RIGHT;
                }
                return done.getAsBoolean();
            });
            // The key is pressed from the test thread, after the game-thread snapshot has
            // returned.
            if (key[0] != 0) press(key[0]);
            return finished;
        }, timeoutMs);
    }

    private void waitForDeathAndRespawn() {
        game.waitFor(Skater::isDead, 30000);
        // The second wait makes callers continue only after the respawn has put the skater back on
        // the ground.
        game.waitFor(() -> !Skater.isDead() && g.player.grounded, 30000);
    }

    // Height in pixels of one jump from standing; with again, up is pressed once more at its top.
    // The skater is read on the game thread.
    private float jumpHeight(boolean again) {
        Skater s = g.player;
        float[] start = new float[1];
        // Polls until grounded, recording the feet height each time, so start is the standing
        // height just before the press.
        game.waitFor(() -> onGame(() -> {
            start[0] = worldBottom();
            return s.grounded;
        }), 30000);
        float[] top = { start[0] };
        // In the air yet, the second press done (or not wanted), the second press due.
        boolean[] state = { false, !again, false };
        press(UP);
        game.waitFor(() -> {
            boolean landed = onGame(() -> {
                top[0] = Math.min(top[0], worldBottom());
                state[0] |= !s.grounded;
                // The second press falls due once the skater is airborne and velocity.y has risen
                // above -1, near the top of the jump where the upward speed has almost run out.
                state[2] = state[0] && !state[1] && s.velocity.y > -1;
                return state[0] && s.grounded;
            });
            if (state[2]) {
                press(UP);
                state[1] = true;
            }
            return landed;
        }, 30000);
        // Start minus the smallest feet height is the rise; for example, start 600 and top 478
        // give 122, the single-jump height the store effects test expects.
        return start[0] - top[0];
    }

    @Test
    public void levelFromLevelSelectToItsEndAndTheNext() {
        World.screenOpen = false;
        GameScreenTest.saved("check_point", "1");
        launchToMenu();
        tapBlock(openLevelSelect(), 1);
        playWhenLoaded();
        assertEquals(601, GameScreen.gameMode);
        assertEquals(1, LevelInfo.levelId);
        assertEquals(24, LevelInfo.totalStars);
        assertEquals(3, LevelInfo.totalTrophies);
        // A fall before the first star costs a life, and the level's "No Fall" star at its end.
        game.onGame(() -> g.player.position.y = 5000);
        game.waitFor(() -> Constants.lives == 4 && !Skater.isDead() && g.player.grounded, 30000);

        // The rail at columns 71-75 opens the grind overlay, which closes once off the rail.
        boolean[] overlay = { false, false };
        // The first flag records that the overlay appeared, the second that it was gone again
        // after appearing. The ride stops past column 155, beyond the last jump at 142.5.
        ride(LEVEL1_JUMPS, () -> {
            overlay[0] |= g.gameWorld.overlay != null;
            overlay[1] |= overlay[0] && g.gameWorld.overlay == null;
            return column() > 155;
        }, 90000);
        // A checkpoint placed past the last map checkpoint (column 140) and its rail.
        game.waitFor(() -> {
            // checkpointReady is private and read by reflection on the game thread together with
            // grounded; the button is tapped only when both hold, and lastCheckpointPos is polled
            // from here.
            if (onGame(() -> g.player.grounded && (boolean) field(GameScreen.class, g, "checkpointReady"))) game.tap(960, 100);
            return g.lastCheckpointPos != null;
        }, 30000);
        // Each ride starts next at 0 again, but every jump more than 1.5 columns behind column 155
        // is skipped at once.
        ride(LEVEL1_JUMPS, () -> g.gamePhase == 403, 90000);
        assertTrue(overlay[0] && overlay[1]);
        assertEquals(24, LevelInfo.collectedStars);
        assertEquals(3, LevelInfo.collectedTrophies);
        assertTrue(g.player.hasFallen);
        assertEquals(4, Constants.lives);
        // Two stars saved for level 1 and level 2 unlocked, in the progress string and in s0.
        assertEquals("24", LevelInfo.levelStars.substring(1, 3));
        // s0 must equal the first ten characters of the progress string exactly.
        assertEquals(LevelInfo.levelStars.substring(0, 10), Prefs.get("s0", null));
        assertEquals("2", Prefs.get("lastUnlockLevel"));

        // Next, once the panel has slid in, loads level 2.
        game.waitFor(() -> {
            // The tap is repeated at the centre of the Next button's target position until the
            // phase changes, which covers the time the panel is still moving in.
            game.tap((int) Assets.nextTargetPos.x + Assets.nextButtonImage.getWidth() / 2,
                    (int) Assets.nextTargetPos.y + Assets.nextButtonImage.getHeight() / 2);
            return g.gamePhase == 404;
        }, 30000);
        playWhenLoaded();
        assertEquals(2, LevelInfo.levelId);
        // Level 1's checkpoint is not a respawn point of level 2.
        assertNull(g.lastCheckpointPos);
        assertEquals(26, LevelInfo.totalStars);
        assertEquals(0, LevelInfo.collectedStars);
        // Skated to its end with stars and trophies left but no fall: one star, and 3 unlocked.
        skateTo(g, 420, () -> g.gamePhase == 403);
        assertEquals("14", LevelInfo.levelStars.substring(2, 4));
        // Quit on the panel, once it has arrived, asks first and goes to the menu.
        game.waitFor(() -> ((Vector2) field(GameScreen.class, g, "menuQuitButtonPos")).isEqualTo(Assets.menuQuitTargetPos), 30000);
        game.tap(845, 552);
        game.clickDialogButton("Yes");
        game.waitForScreen(MenuScreen.class);
    }

    @Test
    public void collisionsKillsAndSprings() {
        openLevel(2);
        Skater s = g.player;
        // ground is the skater's feet in screen coordinates at rest; objects are placed 64 pixels
        // above it so they stand on the same line.
        float ground = s.bounds.bottom;

        // Boxes that only touch do not collide; once they overlap the trophy counts itself.
        TrophySprite trophy = place(() -> new TrophySprite(0, (int) ground - 64, g));
        // The trophy's centre sits half its width right of the skater's right edge, so its left
        // edge meets that edge exactly: touching, with no overlap.
        game.onGame(() -> trophy.position.x = s.bounds.right + trophy.animator.getWidth() / 2f);
        game.idle(300);
        assertEquals(0, LevelInfo.collectedTrophies);
        // Moving it 2 pixels left makes a 2-pixel overlap, which must count the trophy.
        game.onGame(() -> trophy.position.x -= 2);
        game.waitFor(() -> LevelInfo.collectedTrophies == 1, 30000);

        // The skater's side of a pair: a barrier's obstacle kills.
        place(() -> new Obstacle((int) s.position.x - GameMain.scaleWidth(11.5f) - 20, s.position.y + 20, g));
        waitForDeathAndRespawn();

        // A spring met from the side kills.
        place(() -> new Spring((int) s.bounds.right - 8, (int) ground - 64, g));
        waitForDeathAndRespawn();

        // Falling into the pit at columns 64-65 kills once the skater is below the map.
        game.onGame(() -> g.tileMap.cameraX += (int) (65 * TileMap.tileSize - g.tileMap.cameraX - s.position.x));
        game.waitFor(Skater::isDead, 30000);
        // Death must come only once the skater's top is below the map's bottom edge, both measured
        // in screen coordinates.
        assertTrue(s.bounds.top > g.tileMap.mapHeight - g.tileMap.cameraY);
        game.waitFor(() -> !Skater.isDead() && s.grounded, 30000);

        // An obstacle kind without a box (450 at column 53) kills through the tile grid.
        game.onGame(() -> g.tileMap.cameraX += (int) (53.5f * TileMap.tileSize - g.tileMap.cameraX - s.position.x));
        game.waitFor(Skater::isDead, 30000);
        assertTrue(s.hitObstacle);
        game.waitFor(() -> !Skater.isDead() && s.grounded, 30000);
        // After the four deaths above, one life is left.
        assertEquals(1, Constants.lives);

        // A spring landed on from above bounces the skater higher than a jump.
        press(UP);
        // The spring is placed only once the skater is falling (velocity.y at or above 0), so the
        // skater meets it from above.
        game.waitFor(() -> !s.grounded && s.velocity.y >= 0, 30000);
        float start = g.tileMap.cameraY + ground;
        Spring spring = place(() -> new Spring((int) s.position.x - 32, (int) ground - 64, g));
        float[] top = { start };
        game.waitFor(() -> onGame(() -> {
            top[0] = Math.min(top[0], worldBottom());
            return spring.landed && s.velocity.y >= 0;
        }), 30000);
        assertFalse(Skater.isDead());
        // The bounce must rise more than 250 pixels, about twice the 122 of a plain jump.
        assertTrue("bounced " + (start - top[0]), start - top[0] > 250);

        // The respawn search clamps its window to the map: at the bottom right corner it finds
        // the end marker (column 185, row 11) and runs past the last row and column for the rest.
        Vector2[] found = new Vector2[2];
        game.onGame(() -> {
            TileMap map = g.tileMap;
            // The largest camera offsets put the search window in the bottom right corner of the
            // map.
            map.cameraX = map.mapWidth - GameManager.screenWidth;
            map.cameraY = map.mapHeight - GameManager.screenHeight;
            found[0] = map.findTileNear(420);
            found[1] = map.findTileNear(433);
            // An animated tile on the last row, drawn with no row below it.
            for (int c = 0; c < TileMap.mapCols; c++) map.tileLayers[0][TileMap.mapRows - 1][c] = 464;
        });
        // The frame's failures are printed and the frame is dropped.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // System.err is swapped for a buffer while frames run and is restored in finally even if
        // idle throws; the assertion then expects nothing printed.
        System.setErr(new PrintStream(printed, true));
        try {
            game.idle(200);
        } finally {
            System.setErr(err);
        }
        assertEquals("", printed.toString());
        assertNotNull(found[0]);
        // found is in screen coordinates: column 185 at 64 pixels is world x 11840, minus the
        // camera x.
        assertEquals(185 * 64 - (g.tileMap.mapWidth - GameManager.screenWidth), found[0].x, 0);
        assertEquals(11 * 64 - (g.tileMap.mapHeight - GameManager.screenHeight), found[0].y, 0);
        // No tile of kind 433 is found in this corner window.
        assertNull(found[1]);
    }

    @Test
    public void storeEffectsStarsTrophiesAndCheckpoints() {
        openLevel(1);
        Skater s = g.player;

        // Up again at the top of a jump is a trick, and a second jump only once it is bought;
        // the bought gravity scale (0.65) makes jumps higher.
        float single = jumpHeight(true);
        // With again, the second up press comes at the top, but with no double jump bought it only
        // does a trick, so the rise is a single jump's.
        assertEquals(122, single, 8);
        // Each effect set in this test is later set back with the same id and -1, so later steps
        // start without it.
        game.onGame(() -> Store.applyLevelEffects(16, 0));
        float twice = jumpHeight(true);
        assertTrue("double jump " + twice, twice > single + 100);
        game.onGame(() -> { Store.applyLevelEffects(16, -1); Store.applyLevelEffects(4, 4); });
        // Rise goes inversely with gravity for the same take-off speed: 122 / 0.65 is about 188,
        // within the 8-pixel tolerance of 182.
        assertEquals(182, jumpHeight(false), 8);
        game.onGame(() -> Store.applyLevelEffects(4, -1));

        // A star is worth 2 with the doubler, else 1; a trophy counts and adds the bonus bought.
        game.onGame(() -> Store.applyLevelEffects(21, 0));
        // The coin is put over the skater's position, corrected by g.bobTotal, so it overlaps the
        // skater.
        place(() -> new Coin((int) s.position.x - 24, (int) (s.position.y - 24 - g.bobTotal), g));
        // With the doubler one star counts 2, taking collectedStars from 0 to 2; the next star,
        // taken without it, makes 3.
        game.waitFor(() -> LevelInfo.collectedStars == 2, 30000);
        game.onGame(() -> { Store.applyLevelEffects(21, -1); Store.applyLevelEffects(23, 0); });
        place(() -> new Coin((int) s.position.x - 24, (int) (s.position.y - 24 - g.bobTotal), g));
        game.waitFor(() -> LevelInfo.collectedStars == 3, 30000);
        place(() -> new TrophySprite((int) s.position.x - 32, (int) s.bounds.bottom - 64, g));
        game.waitFor(() -> LevelInfo.collectedTrophies == 1, 30000);
        assertEquals(50, LevelInfo.totalScore);

        // The checkpoint at column 81 fires once when passed and pays the checkpoint health
        // bought (10 stars); a star taken after it is lost with a fall into the pit at 86, the
        // first crash, which second chance lets cost no life; the skater comes back at the
        // checkpoint.
        game.onGame(() -> { Store.applyLevelEffects(9, 0); Store.applyLevelEffects(24, 0); });
        int balance = StarCounter.getStars();
        // Moves the skater to column 76, five columns before the checkpoint at 81.
        game.onGame(() -> g.tileMap.cameraX += (int) (76 * TileMap.tileSize - g.tileMap.cameraX - s.position.x));
        // How often it fired, and the column where it first did.
        float[] fired = { 0, 0 };
        // An identity set counts each Message object once, however many polls see it and even if
        // two messages are equal.
        java.util.Set<Message> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        // watch only records and always returns false; it runs on the game thread as part of
        // ride's done check.
        BooleanSupplier watch = () -> {
            for (Message m : new com.badlogic.gdx.utils.Array<>(World.messages.messages))
                if (m.text.equals("Checkpoint!!") && seen.add(m) && fired[0]++ == 0) fired[1] = column();
            return false;
        };
        ride(new float[0], () -> watch.getAsBoolean() || column() > 82, 30000);
        assertEquals(balance + 10, StarCounter.getStars());
        // Placed 100 pixels ahead, the coin is collected after the checkpoint and before the pit.
        place(() -> new Coin((int) s.position.x + 100, (int) (s.position.y - 24 - g.bobTotal), g));
        ride(new float[0], () -> watch.getAsBoolean() || Skater.isDead(), 30000);
        assertEquals(1, fired[0], 0);
        // 81.5 within 0.5 means the message appeared between columns 81 and 82.
        assertEquals(81.5f, fired[1], 0.5f);
        assertEquals(4, LevelInfo.collectedStars);
        game.waitFor(() -> !Skater.isDead() && s.grounded, 30000);
        // The star taken after the checkpoint counts 4 while the skater is dead and is taken back
        // on respawn, leaving 3.
        assertEquals(3, LevelInfo.collectedStars);
        assertEquals(1, LevelInfo.collectedTrophies);
        assertEquals(80, column(), 1);
        // Second chance keeps lives at 5 despite the pit fall.
        assertEquals(5, Constants.lives);
        game.onGame(() -> { Store.applyLevelEffects(9, -1); Store.applyLevelEffects(24, -1); });
    }

    @Test
    public void survivalRunWrapsAndAddsEachFloatingScoreOnce() {
        World.screenOpen = false;
        launchToMenu();
        // The same tap StoreTest uses to start a survival run from the menu.
        game.tap(953, 258);
        playWhenLoaded();
        assertEquals(602, GameScreen.gameMode);
        assertEquals(0, LevelInfo.levelId);
        Skater s = g.player;

        // A star's "+10" lives 2 s, a trophy's "+100" taken after it 1 s: each adds its value once.
        place(() -> new Coin((int) s.position.x - 24, (int) (s.position.y - 24 - g.bobTotal), g));
        game.idle(300);
        place(() -> new TrophySprite((int) s.position.x - 32, (int) s.bounds.bottom - 64, g));
        // The wait needs the trophy counted and both floating texts gone; a score of 110 then
        // shows that +10 and +100 were each added once.
        game.waitFor(() -> LevelInfo.collectedTrophies == 1 && World.messages.messages.isEmpty(), 30000);
        assertEquals(110, LevelInfo.score, 0);

        // Past column 2981 the map goes on from column 757 or 1493 (either, at random), on plain
        // ground.
        for (int wrap = 0; wrap < 3; wrap++) {
            // Puts the camera 300 pixels before column 2981, so the wrap comes within a short
            // ride.
            game.onGame(() -> g.tileMap.cameraX = 2981 * TileMap.tileSize - 300);
            int[] last = { 0 };
            ride(new float[0], () -> {
                // A camera below column 2000 marks the wrap; until then the last camera x is kept
                // for the report.
                if (g.tileMap.cameraX < 2000 * TileMap.tileSize) return true;
                last[0] = g.tileMap.cameraX;
                return false;
            }, 30000);
            // The last camera before the wrap must lie within the six columns before 2981.
            assertTrue("left at " + last[0], last[0] > 2975 * TileMap.tileSize && last[0] < 2981 * TileMap.tileSize);
            int column = g.tileMap.cameraX / TileMap.tileSize;
            // Up to 8 columns past 757 or 1493 allow for skating between the wrap and this read.
            assertTrue("wrapped to " + column, column >= 757 && column < 765 || column >= 1493 && column < 1501);
            // Three more columns on the wrapped map check that its ground can be ridden.
            ride(new float[0], () -> g.tileMap.cameraX / TileMap.tileSize > column + 3, 30000);
        }
        assertFalse(Skater.isDead());
        assertTrue(LevelInfo.distanceScore > 0);
    }
}
