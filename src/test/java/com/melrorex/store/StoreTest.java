/*
 * Launches the game and reaches the store from the menu, the level select or a run's pause menu,
 * then taps through sections and popups. Along the way it checks the star balance, saved
 * preferences and the static Skater and Constants state that purchases change. Each test starts
 * from a fresh launch with its own balance, and some restart the game to check that what was saved
 * comes back. The open section is StoreScreen.currentState, null on the grid; the helpers poll it
 * to tell when a tap has taken effect.
 */
package com.melrorex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrorex.game.Constants;
import com.melrorex.game.GameMain;
import com.melrorex.game.GameScreen;
import com.melrorex.game.LevelSelectScreen;
import com.melrorex.game.MenuScreen;
import com.melrorex.game.Skater;
import com.melrorex.game.StarCounter;
import com.melrorex.riextensions.iap.PurchaseManager;
import com.melrorex.test.GameDriver;
import com.melrorex.tilemap.AnimState;
import com.melrorex.util.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store, played from AndroidLauncher: the category grid, buying with stars, equipping, in-app
 * items.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    // Grid cards in StoreScreen.items order: characters, hats, power ups, utilities, star packs.
    private static final int CHARACTERS = 0, HATS = 1, POWER_UPS = 2, UTILITIES = 3, STAR_PACKS = 4;
    private GameDriver game;
    /**
     * Set by inStore; buy and openSection read its cards and overlay.
     */
    private StoreScreen store;

    @After
    public void close() {
        if (game != null) game.close();
    }

    private void atMenu() {
        game.waitForScreen(MenuScreen.class);
        game.waitFor(() -> MenuScreen.atRest, 30000);
    }

    // The menu's Play (a survival run) or a level select's block: the run, started once loaded.
    private GameScreen startRun(int x, int y) {
        game.tap(x, y);
        game.waitForScreen(GameScreen.class);
        GameScreen run = (GameScreen) GameDriver.screen();
        game.waitFor(() -> {
            game.tap(640, 360);
            return run.gamePhase == 400;
        }, 30000);
        return run;
    }

    // Starts the game with this many stars, on the menu.
    private void launch(int stars) {
        game = GameDriver.launch();
        game.waitForScreen(MenuScreen.class);
        // earnStars is given the difference, which is negative when the balance is already higher;
        // for example, 100 in hand and 600 wanted earns 500.
        game.onGame(() -> StarCounter.earnStars(stars - StarCounter.getStars()));
        atMenu();
    }

    private void inStore() {
        game.waitForScreen(StoreScreen.class);
        store = (StoreScreen) GameDriver.screen();
        // Idles 800 ms before callers read or tap the store's cards.
        game.idle(800);
    }

    // Taps the menu's Store button.
    private void openStore(int stars) {
        launch(stars);
        game.tap(953, 382);
        inStore();
    }

    // The run's pause menu Store button, confirmed.
    private void openStoreFrom(GameScreen run) {
        game.back();
        // Back pauses the run; the Store button is tapped only once gamePhase is 401.
        game.waitFor(() -> run.gamePhase == 401, 30000);
        game.tap(640, 648);
        game.clickDialogButton("Yes");
        inStore();
    }

    private StoreItem[] openSection(int card) {
        // Cards are tapped at their x and a fixed y of 380, the same y buy uses.
        game.tap((int) store.items[card].getX(), 380);
        game.waitFor(() -> StoreScreen.currentState != null, 30000);
        game.idle(800);
        PopUpScreen s = StoreScreen.currentState;
        // Each section keeps its cards in a differently named field, so the section's type picks
        // the array; any other section is cast to CharacterSelectScreen.
        return s instanceof UtilitiesScreen ? ((UtilitiesScreen) s).items : s instanceof HatsSection ? ((HatsSection) s).items
                : s instanceof PowerUpsSection ? ((PowerUpsSection) s).items
                : s instanceof FruitPackScreen ? ((FruitPackScreen) s).packs : ((CharacterSelectScreen) s).avatars;
    }

    private String equipSlot(StoreItem card) {
        // The attachment name in the card's equipSlot shows its state, such as equippedGreen or
        // availableYellow.
        return card.skeletonActor.skeleton.findSlot("equipSlot").getAttachment().getName();
    }

    private void restart() {
        game.close();
        game = GameDriver.launch();
        // Callers clear the static fields before restarting, so the checks that follow read values
        // loaded from saved data.
        atMenu();
    }

    private void leaveSection() {
        game.back();
        game.waitFor(() -> StoreScreen.currentState == null, 30000);
        game.idle(600);
    }

    // Taps the card, then the popup's Buy.
    private void buy(StoreItem card) {
        game.tap((int) card.getX(), 380);
        // Waits for the popup overlay, taps Buy at its fixed place, then waits for the overlay to
        // close.
        game.waitFor(() -> store.overlay != null, 30000);
        game.idle(600);
        game.tap(532, 504);
        game.waitFor(() -> store.overlay == null, 30000);
        game.idle(300);
    }

    @Test
    public void gridOpensEachSectionAndBackReturnsToTheMenu() {
        openStore(100);
        // Section states listed in the same order as the card constants.
        PopUpScreen[] sections = { StoreScreen.charactersState, StoreScreen.hatsState, StoreScreen.powerUpsState,
                StoreScreen.utilitiesState, StoreScreen.starPacksState };
        for (int card = 0; card < 5; card++) {
            openSection(card);
            assertEquals(sections[card], StoreScreen.currentState);
            leaveSection();
        }
        game.tap(70, 35);
        atMenu();
        // The level select's back on its first page opens the store on the star packs (211).
        game.tap(953, 134);
        game.waitForScreen(LevelSelectScreen.class);
        game.back();
        game.waitFor(() -> StoreScreen.currentState == StoreScreen.starPacksState, 30000);
        game.idle(800);
        leaveSection();
        game.back();
        atMenu();
        // Result code 212 also opens the store on the star packs.
        game.onGame(() -> GameMain.handleResultCode(212));
        game.waitFor(() -> StoreScreen.currentState == StoreScreen.starPacksState, 30000);
    }

    @Test
    public void storeOpenedInASurvivalRunLeavesForANewRun() {
        launch(100);
        GameScreen run = startRun(953, 258);
        openStoreFrom(run);
        game.tap(70, 35);
        game.waitForScreen(GameScreen.class);
        // The store's back starts a new GameScreen, not the paused run, still in survival mode
        // 602.
        assertNotSame(run, GameDriver.screen());
        assertEquals(602, GameScreen.gameMode);
    }

    @Test
    public void buysWithStarsAndOffersStarPacksWhenShort() {
        openStore(600);
        StoreItem[] utilities = openSection(UTILITIES);
        // The first utility costs 200 (600 to 400) and sets the saved player value to 6.
        buy(utilities[0]);
        assertEquals(400, StarCounter.getStars());
        assertEquals("6", Prefs.get(Constants.playerSaveKey));
        // The fourth costs 150 (400 to 250) and grants one checkpoint.
        buy(utilities[3]);
        assertEquals(250, StarCounter.getStars());
        assertEquals(1, Constants.checkpointsLeft);
        buy(utilities[2]);
        // The third costs more than the 250 left, so a dialog offers star packs and the balance
        // stays 250.
        assertTrue(game.dialogText().contains("don't have enough Stars"));
        game.clickDialogButton("Yes");
        game.waitFor(() -> StoreScreen.currentState == StoreScreen.starPacksState, 30000);
        assertEquals(250, StarCounter.getStars());
        // The game's own purchases (no popup) grant nothing that the stars don't pay for.
        game.onGame(() -> Store.purchase(19, null));
        assertEquals("6", Prefs.get(Constants.playerSaveKey));
    }

    @Test
    public void equippedCharacterHatAndDoubleJumpAreKeptAfterRestart() {
        // 7600 covers the cap, the character and the double jump, which together cost 7500 and
        // leave the 100 checked below.
        openStore(7600);
        StoreItem yellowCap = openSection(HATS)[3];
        buy(yellowCap);
        assertEquals(Skater.CapColor.YELLOW, Skater.capColor);
        leaveSection();
        // A character comes with its own cap.
        StoreItem monk = openSection(CHARACTERS)[5];
        buy(monk);
        assertEquals(Skater.SkinStyle.skin1, Skater.skinStyle);
        // Buying the character also sets its own cap, replacing the yellow one.
        assertEquals(Skater.CapColor.VOILET, Skater.capColor);
        assertEquals("equippedGreen", equipSlot(monk));
        leaveSection();
        // Choosing a cap already bought equips it for nothing.
        StoreItem[] hats = openSection(HATS);
        // Tapping an owned cap equips it with no popup or charge.
        game.tap((int) hats[3].getX(), 380);
        game.waitFor(() -> Skater.capColor == Skater.CapColor.YELLOW, 30000);
        game.idle(300);
        assertEquals("equippedGreen", equipSlot(hats[3]));
        assertEquals("availableYellow", equipSlot(hats[4]));
        leaveSection();
        buy(openSection(POWER_UPS)[2]);
        assertEquals(2, Constants.jumpsAllowed);
        assertEquals(100, StarCounter.getStars());
        // Statics are cleared by hand so the checks after the restart read what was loaded.
        Skater.skinStyle = Skater.SkinStyle.skin0;
        Skater.capColor = Skater.CapColor.NO_CAP;
        Constants.jumpsAllowed = 0;
        restart();
        assertEquals(Skater.SkinStyle.skin1, Skater.skinStyle);
        assertEquals(Skater.CapColor.YELLOW, Skater.capColor);
        assertEquals(2, Constants.jumpsAllowed);
        // The free character and cap that every start grants stay at their one level.
        assertEquals(0, Store.getCount(13));
        assertEquals(0, Store.getCount(10));
        // The skater of the next run wears the cap.
        startRun(953, 258);
        assertEquals("yellow", ((AnimState) GameScreen.player.animator).skeletonActor.skeleton.findSlot("cap").getAttachment().getName());
    }

    @Test
    public void inAppPacksAreGrantedOnlyWhenPaidAndAdsStayRemoved() {
        launch(100);
        // In a level, an extra life the stars can't pay offers the quick pack (215).
        game.tap(953, 134);
        game.waitForScreen(LevelSelectScreen.class);
        game.idle(500);
        GameScreen run = startRun(204, 198);
        game.waitFor(() -> {
            game.tap(440, 100);
            return game.dialogText() != null;
        }, 30000);
        game.clickDialogButton("Yes");
        // Agreeing alone grants nothing; the balance rises by 1000 only after the quick pack is
        // marked paid.
        assertEquals(100, StarCounter.getStars());
        game.onGame(() -> PurchaseManager.markPaid("quick_pack"));
        game.waitFor(() -> StarCounter.getStars() == 1100, 30000);
        // The store's combo pack.
        openStoreFrom(run);
        buy(openSection(STAR_PACKS)[3]);
        // Buy starts the purchase but grants nothing before payment: the balance, item 11's count
        // of -1 and ADS_REMOVED stay unchanged.
        assertEquals(1100, StarCounter.getStars());
        assertEquals(-1, Store.getCount(11));
        assertNull(Prefs.get("ADS_REMOVED"));
        game.onGame(() -> PurchaseManager.markPaid("combo_pack_3"));
        // Ads go last, after the stars and the items.
        game.waitFor(() -> GameMain.adsRemoved, 30000);
        // 1100 plus the pack's 4000 stars.
        assertEquals(5100, StarCounter.getStars());
        // Its items: two characters (the last one equipped), unlimited lives, two caps, five checkpoints.
        assertEquals(0, Store.getCount(34));
        assertEquals(Skater.SkinStyle.skin1, Skater.skinStyle);
        assertTrue(Constants.unlimitedLives);
        assertEquals(Skater.CapColor.GREEN, Skater.capColor);
        assertEquals(5, Constants.checkpointsLeft);
        // Cleared in memory so the restart shows both flags were saved.
        GameMain.adsRemoved = false;
        Constants.unlimitedLives = false;
        restart();
        assertTrue(GameMain.adsRemoved);
        assertTrue(Constants.unlimitedLives);
    }

    @Test
    public void upgradeStopsAtItsLastLevel() {
        openStore(3000);
        StoreItem stuntTime = openSection(POWER_UPS)[0];
        for (int i = 0; i < 5; i++) buy(stuntTime);
        // After five buys the count is 4 and the 3000 stars are spent exactly; level 4 gives the
        // gravity factor 0.65.
        assertEquals(4, Store.getCount(4));
        assertEquals(0.65f, Constants.gravityFactor, 0);
        assertEquals(0, StarCounter.getStars());
        game.tap((int) stuntTime.getX(), 380);
        // Another tap shows the maximum level dialog instead of a popup, and the count stays at 4.
        game.waitFor(() -> game.dialogText() != null && game.dialogText().contains("maximum level"), 30000);
        assertEquals(4, Store.getCount(4));
    }
}
