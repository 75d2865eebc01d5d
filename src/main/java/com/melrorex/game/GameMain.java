/*
 * Boots the game and keeps its global state in static fields. startGame registers an instance as
 * the ad listener and decides whether ads run. It then loads stars, the skin and hat maps, store
 * data, sounds, fonts and saved progress, and opens the splash screen. Screen changes go through
 * handleResultCode, which may show an interstitial first and park the target code in
 * pendingAdAction. When the ad closes, the screen resumes and the code goes to ResultHandler,
 * while switchScreen builds screens and clears the code. Rewarded videos credit stars or revive
 * according to rewardState, and store catalog prices are merged into Prefs once per session on a
 * background thread.
 */
package com.melrorex.game;

import com.melrorex.ads.AdLoader;
import com.melrorex.riextensions.admanager.AdManager;
import com.melrorex.riextensions.admanager.AdManagerListener;
import com.melrorex.riextensions.billing.api.listener.PurchaseListener;
import com.melrorex.riextensions.games.GpgsClient;
import com.melrorex.riextensions.games.PlayerStats;
import com.melrorex.riextensions.iap.IapProduct;
import com.melrorex.riextensions.iap.IapService;
import com.melrorex.riextensions.utilities.DebugLog;
import com.melrorex.riextensions.utilities.DeviceUtils;
import com.melrorex.riextensions.utilities.PurchaseResult;
import com.melrorex.store.Store;
import com.melrorex.store.StoreScreen;
import com.melrorex.tilemap.Font;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.PurchaseManager;
import com.melrorex.tilemap.ResultHandler;
import com.melrorex.tilemap.Screen;
import java.util.HashMap;
import com.melrorex.util.SoundEffect;
import com.melrorex.util.Dialogs;
import com.melrorex.util.FeatureFlags;
import com.melrorex.util.Log;
import com.melrorex.util.Music;
import com.melrorex.util.Prefs;

/**
 * Static members hold the game state; the one instance created in startGame exists to receive ad,
 * purchase and game-services callbacks.
 */
public class GameMain extends AdLoader
        implements AdManagerListener, PurchaseListener, GpgsClient.GameListener {

    // ── Device ───────────────────────────────────────────────────────────────

    public static String deviceUuid = "";

    // ── State / preferences ──────────────────────────────────────────────────

    public static boolean gameStarted;

    // ── Fonts & audio ────────────────────────────────────────────────────────

    public static Font scoreFont;
    public static Font gameplayFont;
    public static Font headingFont;
    public static Font achievedFont;
    public static Font labelFont;
    public static Font checkpointFont;

    public static SoundEffect clickSound;
    public static Music menuMusic;

    private static SoundEffect insufficientSound;

    // ── Player / session ─────────────────────────────────────────────────────

    public static String userName;
    public static String pendingMessage;

    public static boolean soundOn = true;
    /**
     * Read from Dialogs.isSoundOn in loadAssets; playClickSound plays nothing while it is false.
     */
    public static boolean soundEnabled = true;
    public static boolean notifyEnabled = true;
    public static boolean useUuid;
    public static int topScore;
    /**
     * Length reported for the click clip; loadAssets only builds clickSound when it exceeds 5 and
     * effects are enabled, otherwise clickSound stays null.
     */
    public static int clickSoundLength;
    public static boolean paused = false;
    public static boolean gameOver = false;

    // ── Ads ──────────────────────────────────────────────────────────────────

    public static int defaultPercent = 50;
    public static boolean adsDisabled = false;
    public static boolean videoShowing = false;
    /**
     * Read from the ADS_REMOVED preference in startGame; while true, playRewardedVideo shows
     * nothing and leaves rewardState as it was.
     */
    public static boolean adsRemoved = false;

    // ── Reward state (for video ads) ─────────────────────────────────────────

    /**
     * Tracks which reward application is pending when a video ad completes.
     * <ul>
     *   <li>-1 – default: grants 20 stars</li>
     *   <li>1  – no reward</li>
     *   <li>2  – revive through the save-me box</li>
     * </ul>
     */
    public static int rewardState = -1;

    // ── Skin / hat maps ──────────────────────────────────────────────────────

    public static HashMap<Integer, Skater.SkinStyle> skinsById;
    /**
     * Both maps are keyed by store item id: skins use 0 to 3, 33 and 34; hats use 10, 27 and 29 to
     * 32. initSkins and initHats fill them.
     */
    public static HashMap<Integer, Skater.CapColor> hatsById;

    // ── Level data ───────────────────────────────────────────────────────────

    public static int lastUnlockLevel;

    // ── IAP caching flag ─────────────────────────────────────────────────────

    private static boolean iapCacheStarted = false;
    /**
     * -1 means no screen is pending; handleResultCode sets it, switchScreen clears it, and
     * onAdClosed passes it to ResultHandler.handle.
     */
    public static int pendingAdAction = -1;

    // ── Initialisation ───────────────────────────────────────────────────────

    public static void startGame() {
        // Registering first means the ad callbacks below reach this instance before any slot is
        // cached or requested.
        AdLoader.register(new GameMain());
        // Remove-ads, once bought, is saved by the store and read back here.
        adsRemoved = "TRUE".equals(Prefs.get("ADS_REMOVED"));
        // adsDisabled is true when adsRemoved is set or FeatureFlags.areAdsDisabled() returns
        // true, and true leads to AdManager.disableAds().
        if (adsRemoved) {
            adsDisabled = true;
        } else {
            adsDisabled = FeatureFlags.areAdsDisabled();
        }
        if (adsDisabled) {
            AdManager.disableAds();
        } else {
            AdManager.enableAds();
        }
        Log.log("in start game disable value" + adsDisabled);
        // The native slot is cached through AdManager, then the start, video1 and nativeAd1 slots
        // are requested through AdLoader.loadWhenReady.
        AdManager.cacheAd("nativeAd1");
        AdLoader.loadWhenReady("start");
        AdLoader.loadWhenReady("video1");
        AdLoader.loadWhenReady("nativeAd1");
        StarCounter.loadStars();
        StarCounter.loadFont();
        // The hat and skin maps are built before any screen exists, so getCurrentSkin and
        // getCurrentHat have entries to look up.
        initHats();
        initSkins();
        Store.initialize();
        cacheIapProducts();
        Store.loadPurchases();
        gameOver = false;
        defaultPercent = 50;
        // Clearing the reference makes playMenuMusic inside loadAssets create and start a fresh
        // track, since it does nothing while menuMusic is set.
        menuMusic = null;
        insufficientSound = new SoundEffect(100, "Audio/pickUps/insufficient.ogg", 1);
        // Assets load before the splash screen is assigned, so the first screen finds fonts and
        // sounds in place.
        loadAssets();
        GameManager.currentScreen = new SplashScreen();
        // saveLastUnlockLevel compares against this value, so it must be loaded before any level
        // is saved.
        loadLastUnlockLevel();
    }

    /**
     * Forwards straight to the game-services client; nothing is cached or retried here.
     */
    public static void submitScore(String leaderboard, int score) {
        GpgsClient.submitScore(leaderboard, score);
    }

    public static void unlockAchievement(String achievement) {
        GpgsClient.unlockAchievement(achievement);
    }

    /**
     * Creates a new map on each call, so a repeat call replaces the previous map instead of adding
     * to it.
     */
    public static void initSkins() {
        skinsById = new HashMap<>();
        skinsById.put(Integer.valueOf(0), Skater.SkinStyle.skin0);
        skinsById.put(Integer.valueOf(1), Skater.SkinStyle.skin1);
        skinsById.put(Integer.valueOf(2), Skater.SkinStyle.skin2);
        skinsById.put(Integer.valueOf(3), Skater.SkinStyle.skin3);
        skinsById.put(Integer.valueOf(33), Skater.SkinStyle.skin4);
        skinsById.put(Integer.valueOf(34), Skater.SkinStyle.skin5);
    }

    /**
     * Id 10 is the no-cap entry that getCurrentHat records through Store.purchase(10, null) when
     * no hat is stored.
     */
    public static void initHats() {
        hatsById = new HashMap<>();
        hatsById.put(Integer.valueOf(10), Skater.CapColor.NO_CAP);
        hatsById.put(Integer.valueOf(27), Skater.CapColor.VOILET);
        hatsById.put(Integer.valueOf(32), Skater.CapColor.BLACK);
        hatsById.put(Integer.valueOf(29), Skater.CapColor.RED);
        hatsById.put(Integer.valueOf(30), Skater.CapColor.GREEN);
        hatsById.put(Integer.valueOf(31), Skater.CapColor.YELLOW);
    }

    /** Resets all static state to its initial values. */
    public static void resetState() {
        // iapCacheStarted is not touched, so a later cacheIapProducts call rewrites the default
        // catalog but starts no second fetch.
        gameStarted = false;
        scoreFont = null;
        gameplayFont = null;
        headingFont = null;
        achievedFont = null;
        labelFont = null;
        checkpointFont = null;
        clickSound = null;
        menuMusic = null;
        userName = null;
        deviceUuid = "";
        pendingMessage = null;
        soundOn = true;
        soundEnabled = true;
        notifyEnabled = true;
        useUuid = false;
        topScore = 0;
        clickSoundLength = 0;
        gameOver = false;
        defaultPercent = 50;
        adsDisabled = false;
        videoShowing = false;
        // The maps become empty, not null, so lookups return null until initSkins and initHats run
        // again.
        skinsById = new HashMap<>();
        hatsById = new HashMap<>();
        adsRemoved = false;
        insufficientSound = null;
        rewardState = -1;
        lastUnlockLevel = 0;
        pendingAdAction = -1;
    }

    // ── Game flow ────────────────────────────────────────────────────────────

    /**
     * Leaves the current screen and opens the one identified by
     * {@code screenId}, showing an interstitial first where one is ready.
     * After an interstitial the screen is opened once the ad is closed.
     */
    public static void handleResultCode(int screenId) {
        // Only the first open purchase dialog is closed.
        if (PurchaseManager.dialogs.size > 0) {
            PurchaseManager.dialogs.get(0).close();
        }
        // currentScreen is nulled before reset, so until a new screen is assigned the ad callbacks
        // find no screen and skip pause and resume.
        Screen previous;
        if (GameManager.currentScreen != null) {
            previous = GameManager.currentScreen;
            GameManager.currentScreen = null;
            previous.reset();
        } else {
            previous = null;
        }
        // Stored before any ad is shown so onAdClosed can pass it on; switchScreen clears it again
        // when the screen opens directly.
        pendingAdAction = screenId;
        // Leaving gameplay for code 201 (menu) prefers the start interstitial, then middle; with
        // neither ready the menu opens at once.
        if (previous != null && previous instanceof GameScreen && screenId == 201) {
            if (AdLoader.isReady("start")) {
                AdLoader.showAd("start");
            } else if (AdLoader.isReady("middle")) {
                AdLoader.showAd("middle");
            } else {
                switchScreen(screenId);
            }
        } else if (screenId == 200) {
            if (AdLoader.isReady("start")) {
                AdLoader.showAd("start");
                AdLoader.loadWhenReady("middle");
                AdLoader.loadWhenReady("end");
            } else if (!AdLoader.isLoading("start") && !AdLoader.isLoading("middle")
                    && !AdLoader.isReady("middle")) {
                AdLoader.loadWhenReady("middle");
                switchScreen(screenId);
            } else {
                switchScreen(screenId);
            }
        } else {
            switchScreen(screenId);
        }
    }

    public static void showVideoAd() {
        // Passes a null caller, so the no-internet dialog is shown when offline.
        playRewardedVideo((Object) null, 1);
    }

    /**
     * Shows whichever rewarded video is available. Without a connection the
     * "no internet" dialog is only shown when {@code caller} is null.
     */
    public static void playRewardedVideo(Object caller, int type) {
        if (!adsRemoved) {
            if (!isOnline()) {
                // rewardState returns to -1 on each path where no video is shown, so a pending
                // revive or no-reward flag does not carry over to a later grant.
                rewardState = -1;
                if (caller == null) {
                    Dialogs.show("No Internet Connection", "Please Connect to Internet");
                }
            } else if (AdManager.isAdAvailable("video1")) {
                Log.log("//**  Showing video1");
                // Whichever slot is shown, the other one is cached, so the two slots take turns.
                AdManager.showAd("video1");
                AdManager.cacheAd("video2");
            } else if (AdManager.isAdAvailable("video2")) {
                Log.log("//** Showing video2");
                AdManager.showAd("video2");
                AdManager.cacheAd("video1");
            } else {
                rewardState = -1;
                AdManager.cacheAd("video1");
                playClickSound();
                Dialogs.show("No Video", "Sorry No Video Available try after sometime");
            }
        }
    }

    private static boolean isOnline() {
        return DeviceUtils.isNetworkAvailable();
    }

    public static void switchScreen(int screenId) {
        // A code is used once: a direct switch leaves none pending for onAdClosed.
        pendingAdAction = -1;
        // Codes 201 and 202 both open the menu. 211 and 212 both open the store on the star-pack
        // state, and 211 also sets openedDirectly. Other codes, such as 205 or 209, leave
        // currentScreen unchanged, and it is null when called from handleResultCode.
        switch (screenId) {
            case 200:
                GameManager.currentScreen = new GameScreen();
                break;
            case 201:
                GameManager.currentScreen = new MenuScreen();
                break;
            case 202:
                GameManager.currentScreen = new MenuScreen();
                break;
            case 203:
                GameManager.currentScreen = new HelpScreen();
                break;
            case 204:
                GameManager.currentScreen = new LevelSelectScreen();
                break;
            case 206:
                GameManager.currentScreen = new AboutScreen();
                break;
            case 207:
                GameManager.currentScreen = new HighScoreScreen();
                break;
            case 208:
                GameManager.currentScreen = new StartScreen();
                break;
            case 210:
                GameManager.currentScreen = new StoreScreen();
                break;
            case 211:
                StoreScreen.openedDirectly = true;
                GameManager.currentScreen = new StoreScreen();
                StoreScreen.setCurrentState(StoreScreen.starPacksState);
                break;
            case 212:
                GameManager.currentScreen = new StoreScreen();
                StoreScreen.setCurrentState(StoreScreen.starPacksState);
                break;
            default:
                break;
        }
    }

    /**
     * The float product is truncated to int before the integer division. Example: width 720 at
     * 12.5 percent gives 9000, then 90.
     */
    public static int scaleWidth(float percent) {
        return (int) (GameManager.screenWidth * percent) / 100;
    }

    public static int scaleHeight(float percent) {
        return (int) (GameManager.screenHeight * percent) / 100;
    }

    /**
     * Integer division truncates: percentage(3, 8) gives 300 / 8 = 37; a total of 0 throws
     * ArithmeticException.
     */
    public static int percentage(int value, int total) {
        return value * 100 / total;
    }

    /**
     * Multiplies before dividing: fromPercent(50, 7) gives 350 / 100 = 3. A large product can
     * overflow int before the division.
     */
    public static int fromPercent(int percent, int total) {
        return percent * total / 100;
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    /**
     * Loads all game assets (sounds, fonts) that are required before the first
     * screen is displayed.
     */
    public static void loadAssets() {
        Log.log("start load......");
        // The sound preference is read before the click sound is built, so playClickSound respects
        // it from the first click.
        soundEnabled = Dialogs.isSoundOn();
        clickSoundLength = SoundEffect.getLength("/Audio/click.ogg");
        if (clickSoundLength > 5 && Dialogs.isEffectsEnabled()) {
            try {
                clickSound = new SoundEffect(100, "/Audio/click.ogg", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Music failures are caught so saved data and fonts still load.
            playMenuMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Defaults must exist before loadPlayerData, which concatenates the s keys and parses
        // topScore with no fallback.
        checkPersistentData();
        loadPlayerData();
        checkpointFont = new Font("/Font/font_checkpoint");
        scoreFont = new Font("/Font/score_aboutcontent");
        gameplayFont = new Font("/Font/font_gameplay");
        headingFont = new Font("/Font/heading_about");
        achievedFont = new Font("/Font/font_clear_screen");
        labelFont = new Font("/Font/font_clearscreen_gray");
    }

    /**
     * Ensures all preference keys used by the game exist with their defaults.
     * Single-character entries for "s6" and "s10" are padded to ten characters.
     */
    public static void checkPersistentData() {
        Log.log("Checking persistant data...");
        // Each key is written only when missing, so existing progress is never overwritten; all
        // defaults except s11 are ten characters long.
        if (Prefs.get("s0") == null) {
            Prefs.put("s0", " 000000000");
        }
        if (Prefs.get("s1") == null) {
            Prefs.put("s1", "0000000000");
        }
        if (Prefs.get("s2") == null) {
            Prefs.put("s2", "0000000000");
        }
        if (Prefs.get("s3") == null) {
            Prefs.put("s3", "0000000000");
        }
        if (Prefs.get("s4") == null) {
            Prefs.put("s4", "0000000000");
        }
        if (Prefs.get("s5") == null) {
            Prefs.put("s5", "0000000000");
        }
        // s6 and s10 also pad a one-character value to ten, so "2" becomes "2000000000"; values of
        // any other length are left alone.
        String s6 = Prefs.get("s6");
        if (s6 == null) {
            Prefs.put("s6", "0000000000");
        } else if (s6.length() == 1) {
            Prefs.put("s6", s6 + "000000000");
        }
        if (Prefs.get("s7") == null) {
            Prefs.put("s7", "0000000000");
        }
        if (Prefs.get("s8") == null) {
            Prefs.put("s8", "0000000000");
        }
        if (Prefs.get("s9") == null) {
            Prefs.put("s9", "0000000000");
        }
        String s10 = Prefs.get("s10");
        if (s10 == null) {
            Prefs.put("s10", "0000000000");
        } else if (s10.length() == 1) {
            Prefs.put("s10", s10 + "000000000");
        }
        if (Prefs.get("s11") == null) {
            Prefs.put("s11", "0");
        }
        // topScore is only seeded together with a missing userName, so both come from the same
        // first run.
        if (Prefs.get("userName") == null) {
            Prefs.put("userName", "player");
            Prefs.put("topScore", "0");
        }
    }

    // ── Sound ────────────────────────────────────────────────────────────────

    public static void playClickSound() {
        // Does nothing when sound is off or the clip was never built.
        if (soundEnabled && clickSound != null) {
            clickSound.play();
        }
    }

    // ── Persistence ──────────────────────────────────────────────────────────

    public static void saveLastUnlockLevel(int level) {
        // A replay saves an older level; the highest unlocked level is kept.
        if (level < lastUnlockLevel) return;
        // Stored as text to match the parseInt in loadLastUnlockLevel; an equal level is still
        // written.
        Prefs.put("lastUnlockLevel", "" + level);
        lastUnlockLevel = level;
    }

    public static void loadLastUnlockLevel() {
        // Defaults to level 1 when nothing is saved; a non-numeric stored value throws
        // NumberFormatException.
        lastUnlockLevel = Integer.parseInt(Prefs.get("lastUnlockLevel", "1"));
    }

    public static void loadPlayerData() {
        // With fresh defaults this is eleven ten-character blocks plus the one-character s11, 111
        // characters in all, which becomes LevelInfo.levelStars.
        String levelData = Prefs.get("s0") + Prefs.get("s1") + Prefs.get("s2")
                + Prefs.get("s3") + Prefs.get("s4") + Prefs.get("s5")
                + Prefs.get("s6") + Prefs.get("s7") + Prefs.get("s8")
                + Prefs.get("s9") + Prefs.get("s10") + Prefs.get("s11");
        Log.log("Fetching level data: " + levelData);
        LevelInfo.levelStars = new StringBuilder(levelData);
        Log.log("LevelInfo.levelStars.length(): " + LevelInfo.levelStars.length());
        userName = Prefs.get("userName");
        // Parsed without a default; checkPersistentData seeds it on a first run.
        topScore = Integer.parseInt(Prefs.get("topScore"));
        if (useUuid) {
            deviceUuid = Prefs.get("UUID");
        }
    }

    /**
     * Only persists the score; the topScore field is not changed here.
     */
    public static void saveTopScore(int score) {
        Log.log("Saving score: " + score);
        Prefs.put("topScore", Integer.toString(score));
    }

    public static void saveUserName() {
        Log.log("Saving username: " + userName);
        Prefs.put("userName", userName);
    }

    // ── Music ────────────────────────────────────────────────────────────────

    public static void stopMenuMusic() {
        // Stopping, disposing and nulling lets playMenuMusic build a new track next time; if stop
        // or dispose throws, the reference stays set.
        try {
            if (menuMusic != null) {
                menuMusic.stop();
                menuMusic.dispose();
                menuMusic = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playMenuMusic() {
        // Does nothing while a track exists, so repeated calls never start a second track.
        if (menuMusic == null) {
            try {
                menuMusic = new Music(100, "/Audio/menu.ogg", -1);
                menuMusic.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ── Ad callbacks ─────────────────────────────────────────────────────────

    @Override
    public void onAdShown() {
        // Pausing here pairs with the resume in onAdClosed; both skip when no screen is set, as
        // happens during handleResultCode.
        Log.log("onadshown" , (short)1);
        if(GameManager.currentScreen != null) GameManager.currentScreen.pause();

    }

    @Override
    public void onAdStarted(String id) {

    }

    @Override
    public void onAdClicked(String id) {

    }

    @Override
    public void onAdClosed() {
        Log.log("return" , (short)1);
        if(GameManager.currentScreen != null) GameManager.currentScreen.resume();
        // Runs the screen code parked by handleResultCode; when switchScreen already ran, it
        // receives -1.
        ResultHandler.handle(pendingAdAction);

    }

    @Override
    public void onRewardGranted() {

        // Example: a save-me video sets 2, so the grant counts one more video revive and revives.
        // The state is reset before reviving so a later grant falls to the default branch.
        if (rewardState == 2) {
            rewardState = -1;
            SaveMeBox.videoRevivesUsed++;
            SaveMeBox.revive();
        } else if (rewardState == 1) {
            rewardState = -1;
        } else {
            // Any other value, including the default -1, credits 20 stars and saves them at once.
            StarCounter.addStars(20);
            StarCounter.saveStars();
            Dialogs.show("Thank You", "You received 20 Stars");
        }
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onPurchaseResult(PurchaseResult result) {
        // Purchase and restore results go unchanged to PurchaseManager.
        PurchaseManager.onPurchaseResult(result);
    }

    @Override
    public void onRestoreComplete() {
        PurchaseManager.onRestoreComplete();

    }

    /**
     * Both download callbacks pass the ad id to the current screen, if any, which decides how to
     * react.
     */
    public static void onAdDownloadFailed(String id) {
        Log.log("Ad download failed " );
        if (GameManager.currentScreen != null) {
            GameManager.currentScreen.onAdFinished(id);
        }
    }

    public static void onAdDownloadCompleted(String id) {
        Log.log("!!! game Download completed for ad " + id);
        if (GameManager.currentScreen != null) {
            GameManager.currentScreen.onAdLoaded(id);
        }
    }

    // ── Skin / hat resolution ────────────────────────────────────────────────

    /**
     * Returns the {@link Skater.SkinStyle} corresponding to the skin ID stored
     * in persistent preferences.  Defaults to {@link Skater.SkinStyle#skin0}
     * when no skin has been stored yet.
     */
    public static Skater.SkinStyle getCurrentSkin() {
        // A missing key yields the default 99, as does a stored 99; either case records skin 0
        // through Store.purchase and returns skin0. Any other id is looked up and gives null if
        // the map lacks it.
        if (Integer.parseInt(Prefs.get("PLAYER_SKIN_STORAGE", "99")) == 99) {
            Store.purchase(0, null);
            return Skater.SkinStyle.skin0;
        }
        return skinsById.get(Integer.parseInt(Prefs.get("PLAYER_SKIN_STORAGE", "0")));
    }

    /**
     * Returns the {@link Skater.CapColor} corresponding to the hat ID stored
     * in persistent preferences.  Defaults to {@link Skater.CapColor#NO_CAP}
     * when no hat has been stored yet.
     */
    public static Skater.CapColor getCurrentHat() {
        // Same scheme as skins: a missing or stored 99 records hat 10 through Store.purchase and
        // returns NO_CAP; other ids go through hatsById.
        if (Integer.parseInt(Prefs.get("PLAYER_HAT_SKIN_STORAGE", "99")) == 99) {
            Store.purchase(10, null);
            return Skater.CapColor.NO_CAP;
        }
        return hatsById.get(Integer.parseInt(Prefs.get("PLAYER_HAT_SKIN_STORAGE", "27")));
    }

    /**
     * Returns {@code true} if the item identified by {@code id} is currently
     * equipped by the player (skin or hat), or if {@code id} is 13, which
     * always counts as equipped.
     */
    public static boolean isItemEquipped(int id) {
        // Calls getCurrentSkin and getCurrentHat, so a check can also record the default skin or
        // hat when none is stored. Example: id 29 counts as equipped when the stored hat id maps
        // to RED.
        return (skinsById.get(Integer.valueOf(id)) != null
                && skinsById.get(Integer.valueOf(id)) == getCurrentSkin())
                || (id == 13)
                || (hatsById.get(Integer.valueOf(id)) != null
                && hatsById.get(Integer.valueOf(id)) == getCurrentHat());
    }

    // ── Insufficient-stars sound ─────────────────────────────────────────────

    /** Plays the "not enough stars" sound effect. */
    public static void playInsufficientSound() {
        // Uses the effect built in startGame.
        insufficientSound.play();
    }

    // ======================================================================
    // Game services callbacks
    // ======================================================================
    @Override
    public void onDeepLink(String value) {
        // Deep links and player stats from game services are only logged.
        Log.log("<< Deep Link >> " + value);
    }

    @Override
    public void onPlayerStats(PlayerStats playerStats) {
        Log.log("<< Player Stats >> " + playerStats);
    }

    // ======================================================================
    // IAP PRODUCT CACHING
    // ======================================================================

    /**
     * Stores the default catalog entries, then, once per session, fetches the
     * product details on a background thread and merges their price and
     * currency into the stored entries.  A visible store screen is refreshed
     * afterwards.
     */
    public static void cacheIapProducts() {


        // Default catalog entries: title@sku@description@price@currency
        Prefs.put("star_pack_1", "Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@Get 1000 Stars.@$\u00a02.00@USD");
        Prefs.put("star_pack_2", "Fruit Pack Medium (Jungle Adventures 2)@fruit_pack_2@Get 1800 Stars.@$\u00a03.00@USD");
        Prefs.put("star_pack_3", "Fruit Pack Large (Jungle Adventures 2)@fruit_pack_3@Get 3500 Stars.@$\u00a05.00@USD");
        Prefs.put("star_pack_4", "Fruit Pack Extra Large (Jungle Adventures 2)@fruit_pack_4@Get 8000 Stars.@$\u00a010.00@USD");
        Prefs.put("star_pack_5", "Fruit Pack Extra Large1 (Jungle Adventures 2)@fruit_pack_5@Get 20000 Stars.@$\u00a020.00@USD");
        Prefs.put("star_pack_6", "Fruit Pack Extra Large2 (Jungle Adventures 2)@fruit_pack_6@Get 50000 Stars.@$\u00a030.00@USD");
        Prefs.put("star_pack_7", "Fruit Pack Extra Large3(Jungle Adventures 2)@fruit_pack_7@Get 100000 Stars.@$\u00a050.00@USD");
        Prefs.put("combo_pack_1", "ComboPack1 (Jungle Adventures 2)@bundle_pack_1@Get Jimmy + 2 extra lives + 2 Check points + 500 Stars.@$\u00a02.99@ USD");
        Prefs.put("combo_pack_2", "ComboPack2 (Jungle Adventures 2)@bundle_pack_2@Get Kenny + Wig + Kasa + 5 extra lives + 5 Check points  + 2000 Stars.@$\u00a07.99@ USD");
        Prefs.put("combo_pack_3", "ComboPack3 (Jungle Adventures 2)@bundle_pack_3@Get Clown + Monk + Sombrero +Hat +Unlimited lives  +  5 Check points + 4000 Stars.@$\u00a09.99@ USD");
        Prefs.put("remove_ads", "Remove Ads@Remove Ads@Remove all advertisements from the game and play without any ads.@$\u00a01.00@USD");
        Prefs.put("unlimited_lives", "Unlimited Lifes @unlimited_lives@Gives you infinite number of lives.@$\u00a02.00@USD");
        Prefs.put("star_doubler", "Double Star@double_stars@Get 2 stars for each star you collect.@$\u00a01.00@USD");
        Prefs.put("mega_sale", "Mega Sale @mega_sale@All star prices in the shop down 50%@$\u00a02.00@USD");
        Prefs.put("second_chance", "Second Chance @second_chance@saves you from first crash everytime.@$\u00a02.00@USD");
        Prefs.put("skin_3", "Skin_3 @skin_3@Play as Kenny@$\u00a02.00@USD");
        Prefs.put("skin_5", "Skin_5 @skin_5@Play as Clown.@$\u00a02.00@USD");
        Prefs.put("hat_2", "Hat_2 @hat_2@Buy Hat @$\u00a01.00@USD");
        Prefs.put("hat_4", "Hat_4 @hat_4@Buy wig.@$\u00a01.00@USD");

        // Guard: only run the background thread once per session.
        if (iapCacheStarted) return;
        iapCacheStarted = true;

        // The fetch runs on its own thread and startGame does not wait, so Prefs hold the default
        // entries until the loop below rewrites them.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // These ids are the Prefs keys written above; the loop reads each returned
                    // product's entry back by its productId.
                    String[] productIds = {
                            "star_pack_1", "star_pack_2", "star_pack_3", "star_pack_4",
                            "star_pack_5", "star_pack_6", "star_pack_7",
                            "combo_pack_1", "combo_pack_2",
                            "combo_pack_3", "remove_ads",
                            "unlimited_lives", "star_doubler",
                            "mega_sale", "second_chance",
                            "skin_3", "skin_5",
                            "hat_2", "hat_4",
                    };
                    IapProduct[] iapProduct = IapService.getProducts(productIds);
                    Log.log("**IAP** IAP_PRODUCT  " + iapProduct.length + "   ");
                    for (int i = 0; i < iapProduct.length; i++) {
                        String prData[] = iapProduct[i].getDetails().split("@");
                        String prValue = Prefs.get(iapProduct[i].productId, null);
                        String arr[] = prValue.split("@");
                        String tempVal = arr[0] + "@" + arr[1] + "@" + arr[2] + "@" + prData[3] + "@" + prData[4];
                        DebugLog.log("Product description added : " + tempVal);
                        Prefs.put(iapProduct[i].productId, tempVal);
                    }
                    Log.log("**IAP** Iap Caching successful  " + iapProduct.length + "   ");
                    // Refresh the store screen if it is currently visible.
                    if (StoreScreen.starPacksState != null) {
                        Log.log("**IAP** Iap Caching Refreshing successful ");
                        // The refresh runs on this background thread, not on the thread that
                        // called cacheIapProducts.
                        StoreScreen.starPacksState.refresh();
                    }
                } catch (Exception e) {
                    // Any exception ends the whole loop, so entries after the failing one keep
                    // their defaults.
                    Log.log("*-*- Error While refreshing IAP cache");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void onDeepLinkDismiss(String value) {
        GpgsClient.dismissDeepLink(value);
    }
}
