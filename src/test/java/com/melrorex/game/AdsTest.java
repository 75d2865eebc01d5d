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
import com.melrorex.store.StoreScreen;
import com.melrorex.test.GameDriver;
import com.melrorex.util.FeatureFlags;
import com.melrorex.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Issue 9, played from AndroidLauncher: interstitials between screens and after a level, rewarded
 * videos from the game screen's video panel, ads switched off, and the analytics events.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends MenusPlay {

    private static List<String> gameLog() {
        return ShadowLog.getLogsForTag("Game").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private SkeletonActor videoPanel(GameScreen gs) {
        return (SkeletonActor) field(GameScreen.class, gs, "videoAdPanel");
    }

    @Test
    public void interstitialsShowOnStartingAndLeavingAGame() {
        launchToMenu();
        LevelSelectScreen ls = openLevelSelect();
        assertTrue(AdLoader.isReady("start"));
        ShadowLog.clear();
        // Starting a level shows "start"; the game opens once it has closed.
        GameScreen gs = playLevel(ls, 1);
        List<String> log = gameLog();
        assertTrue(log.indexOf("onadshown") >= 0 && log.indexOf("return") < log.indexOf("Screen: GameScreen"));
        assertFalse(AdLoader.isReady("start"));
        assertEquals(50, GameMain.pendingAdAction);
        // Level complete shows "middle" (loaded when the game started) first, then continues with 54.
        assertTrue(AdLoader.isReady("middle"));
        finishLevel(gs);
        assertFalse(AdLoader.isReady("middle"));
        assertEquals(-1, GameMain.pendingAdAction);
        // Leaving the game for the menu shows "start" and opens the menu when it closes.
        AdManager.loadAd("start");
        ShadowLog.clear();
        game.back();
        game.clickDialogButton("Yes");
        game.waitForScreen(MenuScreen.class);
        log = gameLog();
        assertTrue(log.indexOf("onadshown") >= 0 && log.indexOf("return") < log.indexOf("Screen: MenuScreen"));
        assertFalse(AdLoader.isReady("start"));
        assertEquals(-1, GameMain.pendingAdAction);
    }

    @Test
    public void videoPanelPaysTwentyStars() {
        launchToMenu();
        noAdsServed();
        GameScreen gs = playLevel(openLevelSelect(), 1);
        finishLevel(gs);
        assertEquals("loading", videoPanel(gs).animationName);
        game.tap(128, 72);
        waitForDialog("No Video");
        game.clickDialogButton("Ok");
        // A video arrives: the panel turns to "tvFruit", and a tap on it plays the video.
        noAdsServed();
        game.onGame(() -> AdLoader.loadWhenReady("video1"));
        game.waitFor(() -> "tvFruit".equals(videoPanel(gs).animationName), 30000);
        int stars = paidVideo();
        assertEquals("" + stars, Prefs.get("StarsCollected"));
        game.clickDialogButton("Ok");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        game.tap(128, 72);
        waitForDialog("No Internet Connection");
        assertEquals(stars, StarCounter.getStars());
    }

    // The save-me box's free revive plays a video; one that cannot play leaves no revive pending
    // for the next video, and after the revive the app going to the background still pauses.
    @Test
    public void saveMeVideoRevives() {
        launchToMenu();
        GameScreen gs = playLevel(openLevelSelect(), 1);
        noAdsServed();
        game.onGame(() -> {
            Constants.combo = 0;
            GameScreen.player.die();
        });
        game.waitFor(() -> gs.gamePhase == Constants.saveMeState, 30000);
        game.tap(640, 360);
        game.idle(1000);
        game.tap(525, 360);
        waitForDialog("No Video");
        game.clickDialogButton("Ok");
        int stars = paidVideo();
        assertEquals(Constants.saveMeState, gs.gamePhase);
        game.clickDialogButton("Ok");
        game.tap(640, 360);
        game.idle(1000);
        game.tap(525, 360);
        game.waitFor(() -> gs.gamePhase == 400, 30000);
        assertEquals(1, Constants.combo);
        assertEquals(1, SaveMeBox.fruitsUsed);
        assertEquals(stars, StarCounter.getStars());
        game.controller.pause();
        game.waitFor(() -> gs.gamePhase == 401, 30000);
        game.controller.resume();
    }

    // Game over and survival results wait for their interstitial and follow it (52, 53), once.
    @Test
    public void gameOverAndResultsFollowTheirAds() {
        launchToMenu();
        GameScreen level = playLevel(openLevelSelect(), 1);
        game.onGame(() -> {
            Constants.combo = 0;
            GameScreen.player.die();
        });
        game.waitFor(() -> level.gamePhase == Constants.saveMeState, 30000);
        AdManager.loadAd("start");
        ShadowLog.clear();
        game.tap(855, 245);
        game.waitFor(() -> level.gamePhase == 406, 30000);
        assertTrue(gameLog().contains("onadshown"));
        assertEquals(-1, GameMain.pendingAdAction);
        game.close();
        launchToMenu();
        game.tap(953, 258);
        game.waitFor(() -> GameDriver.screen() instanceof GameScreen && ((GameScreen) GameDriver.screen()).fadeCounter == 100f, 30000);
        GameScreen run = (GameScreen) GameDriver.screen();
        game.tap(640, 360);
        game.waitFor(() -> run.gamePhase == 400, 30000);
        AdManager.loadAd("middle");
        ShadowLog.clear();
        game.onGame(() -> GameScreen.player.die());
        game.waitFor(() -> run.gamePhase == 402, 30000);
        assertTrue(gameLog().contains("onadshown"));
        assertEquals(-1, GameMain.pendingAdAction);
    }

    // Ads off by FeatureFlags: no interstitial, videos as the code has them (none was loaded at
    // the start, so the first tap asks for one). Remove-ads, once saved, is read back at the next
    // start and keeps interstitials and videos off.
    @Test
    public void adsOffShowNoInterstitial() {
        FeatureFlags.adsDisabled = true;
        launchToMenu();
        LevelSelectScreen ls = openLevelSelect();
        ShadowLog.clear();
        GameScreen gs = playLevel(ls, 1);
        finishLevel(gs);
        assertFalse(gameLog().contains("onadshown"));
        game.tap(128, 72);
        waitForDialog("No Video");
        game.clickDialogButton("Ok");
        int stars = paidVideo();
        game.clickDialogButton("Ok");
        game.onGame(() -> Prefs.put("ADS_REMOVED", "TRUE"));
        game.close();
        FeatureFlags.adsDisabled = false;
        GameMain.adsRemoved = false;
        launchToMenu();
        assertTrue(GameMain.adsRemoved);
        AdManager.loadAd("start");
        ShadowLog.clear();
        GameScreen again = playLevel(openLevelSelect(), 1);
        finishLevel(again);
        game.tap(128, 72);
        game.idle(1000);
        assertFalse(gameLog().contains("onadshown"));
        assertEquals(null, game.dialogText());
        assertEquals(stars, StarCounter.getStars());
    }

    // AdBridge.logEvent hands the event name and each value to the analytics stand-in.
    @Test
    public void analyticsEventCarriesItsValues() {
        launchToMenu();
        ShadowLog.clear();
        game.tap(953, 382);
        game.waitForScreen(StoreScreen.class);
        String event = ShadowLog.getLogsForTag("AdPresenter").get(0).msg;
        assertTrue(event, event.startsWith("ViewStore") && event.contains("Lives =") && event.contains("Launch Count =")
                && event.contains("Current Fruits=100"));
    }

    // A tap on the video panel plays the ready video, which pays 20 stars; the new balance.
    private int paidVideo() {
        int stars = StarCounter.getStars();
        game.tap(128, 72);
        waitForDialog("Thank You");
        assertEquals(stars + 20, StarCounter.getStars());
        return stars + 20;
    }

    private void waitForDialog(String text) {
        game.waitFor(() -> game.dialogText() != null && game.dialogText().contains(text), 30000);
    }
}
