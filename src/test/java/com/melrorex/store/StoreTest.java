package com.melrorex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.melrorex.game.Constants;
import com.melrorex.game.MenuScreen;
import com.melrorex.game.Skater;
import com.melrorex.game.StarCounter;
import com.melrorex.riextensions.iap.PurchaseManager;
import com.melrorex.test.GameDriver;
import com.melrorex.util.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/**
 * The store, played from AndroidLauncher: the category grid, buying with stars, equipping, in-app
 * items and free stars.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    // Grid cards in StoreScreen.items order: characters, hats, power ups, utilities, star packs.
    private static final int CHARACTERS = 0, HATS = 1, POWER_UPS = 2, UTILITIES = 3, STAR_PACKS = 4;
    private GameDriver game;
    private StoreScreen store;

    @After
    public void close() {
        if (game != null) game.close();
        // The store keeps its open section in a static, which outlives the closed activity.
        StoreScreen.currentState = null;
    }

    private void onGame(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> { r.run(); done.countDown(); });
        game.waitFor(() -> done.getCount() == 0, 5000);
    }

    // Starts the game with this many stars and taps the menu's Store button.
    private void openStore(int stars) {
        game = GameDriver.launch();
        game.waitForScreen(MenuScreen.class);
        onGame(() -> StarCounter.earnStars(stars - StarCounter.getStars()));
        game.waitFor(() -> MenuScreen.atRest, 5000);
        game.tap(953, 382);
        game.waitForScreen(StoreScreen.class);
        store = (StoreScreen) GameDriver.screen();
        game.idle(800);
    }

    private StoreItem[] openSection(int card) {
        game.tap((int) store.items[card].getX(), 380);
        game.waitFor(() -> StoreScreen.currentState != null, 5000);
        game.idle(800);
        PopUpScreen s = StoreScreen.currentState;
        return s instanceof UtilitiesScreen ? ((UtilitiesScreen) s).items : s instanceof HatsSection ? ((HatsSection) s).items
                : s instanceof PowerUpsSection ? ((PowerUpsSection) s).items
                : s instanceof FruitPackScreen ? ((FruitPackScreen) s).packs : ((CharacterSelectScreen) s).avatars;
    }

    private void leaveSection() {
        game.back();
        game.waitFor(() -> StoreScreen.currentState == null, 5000);
        game.idle(600);
    }

    // Taps the card, then the popup's Buy.
    private void buy(StoreItem card) {
        game.tap((int) card.getX(), 380);
        game.waitFor(() -> store.overlay != null, 5000);
        game.idle(600);
        game.tap(532, 504);
        game.waitFor(() -> store.overlay == null, 5000);
        game.idle(300);
    }

    @Test
    public void gridOpensEachSectionAndBackLeavesTheStore() {
        openStore(100);
        PopUpScreen[] sections = { StoreScreen.homeState, StoreScreen.utilitiesState, StoreScreen.powerUpsState,
                StoreScreen.starPacksState, StoreScreen.closeState };
        for (int card = 0; card < 5; card++) {
            openSection(card);
            assertEquals(sections[card], StoreScreen.currentState);
            leaveSection();
        }
        game.tap(70, 35);
        game.waitForScreen(MenuScreen.class);
    }

    @Test
    public void buysWithStarsAndOffersStarPacksWhenShort() {
        openStore(600);
        StoreItem[] utilities = openSection(UTILITIES);
        buy(utilities[0]);
        assertEquals(400, StarCounter.getStars());
        assertEquals("6", Prefs.get(Constants.playerSaveKey));
        buy(utilities[3]);
        assertEquals(250, StarCounter.getStars());
        assertEquals(1, Constants.bestScore);
        buy(utilities[2]);
        assertTrue(game.dialogText().contains("don't have enough Stars"));
        game.clickDialogButton("Yes");
        game.waitFor(() -> StoreScreen.currentState == StoreScreen.closeState, 5000);
        assertEquals(250, StarCounter.getStars());
        // The game's own purchases (no popup) grant nothing that the stars don't pay for.
        onGame(() -> Store.purchase(19, null));
        assertEquals("6", Prefs.get(Constants.playerSaveKey));
    }

    @Test
    public void equippedCharacterHatAndDoubleJumpAreKeptAfterRestart() {
        openStore(7600);
        buy(openSection(CHARACTERS)[5]);
        assertEquals(Skater.SkinStyle.skin1, Skater.skinStyle);
        leaveSection();
        buy(openSection(HATS)[3]);
        assertEquals(Skater.CapColor.YELLOW, Skater.capColor);
        leaveSection();
        buy(openSection(POWER_UPS)[2]);
        assertEquals(2, Constants.score);
        assertEquals(100, StarCounter.getStars());
        game.close();
        Skater.skinStyle = Skater.SkinStyle.skin0;
        Skater.capColor = Skater.CapColor.NO_CAP;
        Constants.score = 0;
        game = GameDriver.launch();
        game.waitForScreen(MenuScreen.class);
        assertEquals(Skater.SkinStyle.skin1, Skater.skinStyle);
        assertEquals(Skater.CapColor.YELLOW, Skater.capColor);
        assertEquals(2, Constants.score);
        // The free character and cap that every start grants stay at their one level.
        assertEquals(0, Store.getCount(13));
        assertEquals(0, Store.getCount(10));
    }

    @Test
    public void inAppItemIsGrantedOnlyWhenPaid() {
        openStore(100);
        StoreItem kenny = openSection(CHARACTERS)[2];
        buy(kenny);
        game.idle(300);
        assertEquals(-1, Store.getCount(3));
        buy(kenny);
        onGame(() -> PurchaseManager.markPaid("skin_3"));
        game.idle(300);
        assertEquals(0, Store.getCount(3));
        assertEquals(Skater.SkinStyle.skin3, Skater.skinStyle);
    }

    @Test
    public void freeStarsPlayAVideoThatPaysTwenty() {
        openStore(100);
        StoreItem freeStars = openSection(STAR_PACKS)[0];
        game.tap((int) freeStars.getX(), 380);
        game.waitFor(() -> StarCounter.getStars() == 120, 5000);
    }

    @Test
    public void upgradeStopsAtItsLastLevel() {
        openStore(3000);
        StoreItem stuntTime = openSection(POWER_UPS)[0];
        for (int i = 0; i < 5; i++) buy(stuntTime);
        assertEquals(4, Store.getCount(4));
        assertEquals(0.65f, Constants.speed, 0);
        assertEquals(0, StarCounter.getStars());
        game.tap((int) stuntTime.getX(), 380);
        game.waitFor(() -> game.dialogText() != null && game.dialogText().contains("maximum level"), 5000);
        assertEquals(4, Store.getCount(4));
    }
}
