/*
 * Robolectric tests that drive the running game through MenusPlay's helpers and the game driver.
 * They launch to the menu, tap fixed screen points, wait for screens or game phases, and check ad
 * readiness, star counts and GameMain.pendingAdAction. watchAds hooks the Robolectric log to
 * record each ad being shown and returning, with the screen and the pending code at that moment.
 * That shows which code an ad held and what ran after it. Several tests relaunch the game midway
 * with close and launchToMenu.
 */
package com.melrorex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melrorex.ads.AdLoader;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.riextensions.admanager.AdManager;
import com.melrorex.store.FruitPackScreen;
import com.melrorex.store.StoreItem;
import com.melrorex.store.StoreScreen;
import com.melrorex.test.GameDriver;
import com.melrorex.tilemap.Actor;
import com.melrorex.util.FeatureFlags;
import com.melrorex.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Played from AndroidLauncher: interstitials between screens and after a level, rewarded
 * videos from the store and the game screen's video panel, and ads switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends MenusPlay {

    // Each "onadshown" and "return" the game logs, with the screen it shows and the code it keeps
    // for when the ad closes, both read on the game thread as it logs the line. MenusPlay's close
    // stops the watch.
    private static List<String> watchAds() {
        // Copy-on-write because lines are added on the game thread while the test thread reads and
        // clears the list.
        List<String> seen = new CopyOnWriteArrayList<>();
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                // The regex keeps only lines whose message is exactly onadshown or return under
                // the Game tag. replaceAll drops everything up to the last space, leaving that
                // word; for example, "return null 200" means no screen is set and 200 is pending.
                if (line.matches(".*/Game: (onadshown|return)"))
                    seen.add(line.replaceAll(".* ", "") + " " + GameDriver.screen() + " " + GameMain.pendingAdAction);
            }
        };
        return seen;
    }

    private SkeletonActor videoPanel(GameScreen gs) {
        // Reads the private panel through MenusPlay's reflection helper.
        return (SkeletonActor) field(GameScreen.class, gs, "videoAdPanel");
    }

    @Test
    public void interstitialsShowOnStartingAndLeavingAGame() {
        launchToMenu();
        LevelSelectScreen ls = openLevelSelect();
        assertTrue(AdLoader.isReady("start"));
        // Starting a level shows "start"; no screen is shown while it is up, and the game opens
        // once it has closed.
        List<String> ads = watchAds();
        GameScreen gs = playLevel(ls, 1);
        // 200 is held while the ad is up and no screen is set; it is a screen id, so ResultHandler
        // opens it on return.
        assertEquals(Arrays.asList("onadshown null 200", "return null 200"), ads);
        assertFalse(AdLoader.isReady("start"));
        // 50 is left set after the game opens, since ResultHandler returns early on it.
        assertEquals(50, GameMain.pendingAdAction);
        // Level complete shows "middle" (loaded when the game started) first, then continues with 54.
        assertTrue(AdLoader.isReady("middle"));
        finishLevel(gs);
        assertFalse(AdLoader.isReady("middle"));
        // -1 shows that the 54 continuation has already run and cleared the code.
        assertEquals(-1, GameMain.pendingAdAction);
        // Leaving the game for the menu shows "start" and opens the menu when it closes.
        AdManager.loadAd("start");
        ads.clear();
        game.back();
        game.clickDialogButton("Yes");
        game.waitForScreen(MenuScreen.class);
        assertEquals(Arrays.asList("onadshown null 201", "return null 201"), ads);
        assertFalse(AdLoader.isReady("start"));
        assertEquals(-1, GameMain.pendingAdAction);
    }

    // The store's free stars and the video panel after a level each play a video that pays 20.
    @Test
    public void rewardedVideosPayTwentyStars() {
        launchToMenu();
        game.tap(953, 382);
        game.waitForScreen(StoreScreen.class);
        game.idle(800);
        game.tap((int) ((Actor[]) field(StoreScreen.class, GameDriver.screen(), "items"))[4].getX(), 380);
        // Waits up to 30 s for the store to set its current state before tapping a pack.
        game.waitFor(() -> StoreScreen.currentState != null, 30000);
        game.idle(800);
        int free = StarCounter.getStars();
        game.tap((int) ((StoreItem[]) field(FruitPackScreen.class, StoreScreen.currentState, "packs"))[0].getX(), 380);
        waitForDialog("Thank You");
        // The first pack pays 20 stars by the time the thank-you dialog appears.
        assertEquals(free + 20, StarCounter.getStars());
        // Restarts the game so the level part begins from a fresh launch.
        game.close();
        launchToMenu();
        noAdsServed();
        GameScreen gs = playLevel(openLevelSelect(), 1);
        finishLevel(gs);
        assertEquals("loading", videoPanel(gs).animationName);
        // Taps the video panel; with no video loaded it answers with a dialog.
        game.tap(128, 72);
        waitForDialog("No Video");
        game.clickDialogButton("Ok");
        // A video arrives: the panel turns to "tvFruit", and a tap on it plays the video.
        noAdsServed();
        // Run through onGame so the load happens on the game thread.
        game.onGame(() -> AdLoader.loadWhenReady("video1"));
        game.waitFor(() -> "tvFruit".equals(videoPanel(gs).animationName), 30000);
        int stars = paidVideo();
        // paidVideo's result must equal the saved StarsCollected value, compared as a decimal
        // string.
        assertEquals("" + stars, Prefs.get("StarsCollected"));
        game.clickDialogButton("Ok");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, a tap on the panel gives the no-internet dialog and
        // pays nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        game.tap(128, 72);
        waitForDialog("No Internet Connection");
        assertEquals(stars, StarCounter.getStars());
    }

    // Game over and survival results wait for their interstitial and follow it (52, 53), once.
    @Test
    public void gameOverAndResultsFollowTheirAds() {
        launchToMenu();
        GameScreen level = playLevel(openLevelSelect(), 1);
        game.onGame(() -> {
            Constants.lives = 0;
            GameScreen.player.die();
        });
        game.waitFor(() -> level.gamePhase == Constants.saveMeState, 30000);
        AdManager.loadAd("start");
        List<String> ads = watchAds();
        // The first recorded ad event must carry 52, and by phase 406 the code has been used and
        // cleared.
        game.tap(855, 245);
        game.waitFor(() -> level.gamePhase == 406, 30000);
        assertTrue(ads.get(0).endsWith(" 52"));
        assertEquals(-1, GameMain.pendingAdAction);
        game.close();
        launchToMenu();
        // Taps a menu point that opens a GameScreen directly, then waits until its barProgress
        // reaches 100.
        game.tap(953, 258);
        game.waitFor(() -> GameDriver.screen() instanceof GameScreen && ((GameScreen) GameDriver.screen()).barProgress == 100f, 30000);
        GameScreen run = (GameScreen) GameDriver.screen();
        game.tap(640, 360);
        game.waitFor(() -> run.gamePhase == 400, 30000);
        // Loaded before the death so an ad is ready when the results are reached.
        AdManager.loadAd("middle");
        ads.clear();
        game.onGame(() -> GameScreen.player.die());
        game.waitFor(() -> run.gamePhase == 402, 30000);
        assertTrue(ads.get(0).endsWith(" 53"));
        assertEquals(-1, GameMain.pendingAdAction);
    }

    // Ads off by FeatureFlags: no interstitial, videos as the code has them (none was loaded at
    // the start, so the first tap asks for one). Remove-ads, once saved, is read back at the next
    // start and keeps interstitials and videos off.
    @Test
    public void adsOffShowNoInterstitial() {
        // Set before launch so the game starts with ads off.
        FeatureFlags.adsDisabled = true;
        launchToMenu();
        LevelSelectScreen ls = openLevelSelect();
        List<String> ads = watchAds();
        GameScreen gs = playLevel(ls, 1);
        finishLevel(gs);
        // No ad event is logged through the whole level.
        assertTrue(ads.isEmpty());
        game.tap(128, 72);
        waitForDialog("No Video");
        game.clickDialogButton("Ok");
        int stars = paidVideo();
        game.clickDialogButton("Ok");
        // Saved on the game thread; the flags are then reset so that only the saved value can turn
        // ads off at the next launch.
        game.onGame(() -> Prefs.put("ADS_REMOVED", "TRUE"));
        game.close();
        FeatureFlags.adsDisabled = false;
        GameMain.adsRemoved = false;
        launchToMenu();
        // The saved flag was read back during launch.
        assertTrue(GameMain.adsRemoved);
        // An ad is made ready, so its absence comes from the saved flag and not from nothing being
        // loaded.
        AdManager.loadAd("start");
        ads = watchAds();
        GameScreen again = playLevel(openLevelSelect(), 1);
        finishLevel(again);
        game.tap(128, 72);
        game.idle(1000);
        assertTrue(ads.isEmpty());
        // The tap opens no dialog and pays nothing.
        assertEquals(null, game.dialogText());
        assertEquals(stars, StarCounter.getStars());
    }
}
