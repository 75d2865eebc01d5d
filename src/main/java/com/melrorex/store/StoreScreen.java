/*
 * Runs the in-game store: a category grid of five StoreItem buttons placed from the bones of the
 * shop skeleton, with one section screen (a PopUpScreen) opened per category. Input, updates and
 * drawing go to the overlay popup first if one is set, else to the open section in currentState,
 * else to the grid. A null currentState means the grid is showing, and setCurrentState is the
 * single switch between grid and sections. Most state is static and shared with the section and
 * popup classes, which read and set fields such as the drag flags and panels. reset clears that
 * state so the next store rebuilds and reloads its assets.
 */
package com.melrorex.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.melrorex.ads.AdBridge;
import com.melrorex.ads.AdLoader;
import java.util.HashMap;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;
import com.melrorex.util.Log;
import com.melrorex.util.Prefs;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.util.SoundEffect;
import com.melrorex.engine.Updatable;
import com.melrorex.game.Assets;
import com.melrorex.game.GameMain;
import com.melrorex.game.GameScreen;
import com.melrorex.game.LevelInfo;
import com.melrorex.game.MenuScreen;
import com.melrorex.game.Skater;
import com.melrorex.game.StarCounter;
import com.melrorex.store.popup.BasePopup;
import com.melrorex.store.popup.ItemPopup;
import com.melrorex.store.popup.PurchasePopup;
import com.melrorex.tilemap.Actor;
import com.melrorex.tilemap.Button;
import com.melrorex.tilemap.Font;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;

public class StoreScreen extends Screen implements Updatable, com.melrorex.graphics.Screen {

    public static StoreScreen instance;
    public static Button backButton;
    public static Button categoryButton;

    public static SkeletonActor charactersPanel;
    public static SkeletonActor powerUpsPanel;
    public static SkeletonActor hatsPanel;
    public static SkeletonActor utilitiesPanel;
    public static SkeletonActor fruitPanel;
    public static SkeletonActor starPacksPanel;
    public static SkeletonActor extraPanel;
    private static TextureAtlas playerAtlas;
    private static SkeletonData playerSkeleton;

    public static final int comingState = Dialogs.toId("coming");
    public static final int defaultState = Dialogs.toId("default");
    public static final int defaultState2 = Dialogs.toId("default2");
    public static final int goingState = Dialogs.toId("going");
    public static final String animationNames[] = {
        "coming",
        "default",
        "going",
        null,};

    public static SoundEffect stoneSound;
    public static Image backgroundImage;
    public static TextureAtlas shopAtlas;
    public static SkeletonData shopSkeleton;
    public static TextureAtlas paletteAtlas;
    public static SkeletonData paletteSkeleton;
    /**
     * The section being shown, or null while the category grid is showing; update, draw and every
     * input handler branch on it.
     */
    public static com.melrorex.store.PopUpScreen currentState;
    public static com.melrorex.store.PopUpScreen charactersState;
    public static com.melrorex.store.PopUpScreen powerUpsState;
    public static com.melrorex.store.PopUpScreen spareState;
    public static com.melrorex.store.PopUpScreen hatsState;
    public static com.melrorex.store.PopUpScreen utilitiesState;
    public static com.melrorex.store.PopUpScreen starPacksState;
    /**
     * Not shown as a section: the grid uses its noSelection, lastPointerX and totalScroll fields
     * to track the one pointer that scrolls the grid.
     */
    public static com.melrorex.store.PopUpScreen gridScroller;

    /**
     * While true with dragging set, update slides a CharacterSelectScreen root right each frame,
     * and draw adds the category panels and hides the category button and star counter.
     */
    public static boolean inTransition;
    // Set when the store is opened straight on the star packs (screen 211).
    public static boolean openedDirectly;
    // Raised by PurchasePopup.fulfillPurchase when a skin is granted (only while applySkinChanges).
    public static boolean applySkinChanges, skinChanged, item13Changed;
    public static boolean skin0Changed, skin1Changed, skin2Changed, skin3Changed, skin4Changed, skin5Changed;
    /**
     * Popup drawn above everything and given input first; set through setOverlay.
     */
    BasePopup overlay;
    private Image backButtonImage;
    private Image charactersIcon;
    private Image powerUpsIcon;
    private Image utilitiesIcon;
    private Image parachutesIcon;
    private Image fruitPacksIcon;

    public static Font storeFont;

    Bone charactersBone;
    Bone powerUpsBone;
    Bone hatsBone;
    Bone utilitiesBone;
    Bone fruitPacksBone;
    /**
     * The category items in the order every grid loop visits them: acting, drawing, clicks,
     * resetItems and scroll clamping.
     */
    Actor[] items;

    /**
     * X given to the sliding root each transition frame; it grows by 7 or 8 per frame and is never
     * reset in this class.
     */
    int scrollOffset = 0;
    public static boolean dragging;
    public static boolean draggingCharacters;
    public static boolean draggingPowerUps;
    public static boolean draggingHats;
    public static boolean draggingUtilities;
    public static boolean draggingFruitPacks;
    public static boolean draggingParachutes;
    public static boolean draggingExtra;
    Image starIcon;
    Image[] fruitIcons;
    Image fruitBarIcon;
    SkeletonActor storePanel;

    /**
     * Analytics go in a try block so a failure to build or send the ViewStore event only logs and
     * the store still opens. The launch count falls back to a readable message when the pref is
     * missing.
     */
    public StoreScreen() {
        this.mode = 210;
        try {
            HashMap openingAnalytics = new HashMap<>();
            openingAnalytics.put("Lives ", com.melrorex.game.Constants.lives + "");
            openingAnalytics.put("Launch Count ", Prefs.get("launchCount", "Unable To read Launch Count"));
            openingAnalytics.put("Current Fruits", StarCounter.getStars() + "");
            AdBridge.logEvent("ViewStore", openingAnalytics, false);

        } catch (Exception e) {
            Log.log("Error While Creating Analytics store view Event");
        }
        storeFont = new Font("Images/GUI/storeScreen/font/storeFont1");
        starIcon = new Image("Images/GUI/LevelSelectView/block_star");
        fruitIcons = new Image[2];
        fruitIcons[0] = new Image("Images/GUI/products/fruitplus");
        fruitIcons[1] = new Image("Images/GUI/products/fruitplus_bar");
        fruitBarIcon = new Image("Images/GUI/products/fruitplus_bar");
        backgroundImage = new Image("Images/GUI/storeScreen/background.png");

        // Skeletons must be loaded before storePanel is built from shopAtlas and shopSkeleton.
        loadSkeletons();
        createStates();

        storePanel = new SkeletonActor(null, shopAtlas, shopSkeleton);
        // The panel is centred before findBones and createItems, because item positions add this
        // skeleton position to the bone offsets.
        storePanel.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        createIcons();
        // The button is placed at half the image's width and height, with width and height given
        // as twice the image's size.
        backButton = Button.create(7, backButtonImage.getWidth() / 2, backButtonImage.getHeight() / 2, backButtonImage,
                backButtonImage.getWidth() * 2, backButtonImage.getHeight() * 2);

        categoryButton = Button.createWithImages(8, (int) ((float) GameManager.screenWidth * 0.8f), (int) ((float) GameManager.screenHeight * 0.07f), fruitIcons);

        // Bones are looked up before createItems, which reads their positions.
        findBones();
        createItems();

        PopUpScreen.ensureAssets();

        AdLoader.loadWhenReady("start");
        stoneSound = new SoundEffect(100, "Audio/pickUps/stoneTaken.ogg", 1);
        // instance is set last; setCurrentState(null) and setOverlay depend on it.
        StoreScreen.instance = this;
        // 9999 means no pointer is being tracked for scrolling
        gridScroller.noSelection = 9999;
    }

    private void createIcons() {
        backButtonImage = new Image("Images/GUI/back_button.png");
        charactersIcon = new Image("Images/GUI/products/category/Characters.png");
        powerUpsIcon = new Image("Images/GUI/products/category/powerUps.png");
        utilitiesIcon = new Image("Images/GUI/products/category/Utilities.png");
        fruitPacksIcon = new Image("Images/GUI/products/category/FruitsPacks.png");
        parachutesIcon = new Image("Images/GUI/products/category/Parachutes.png");
    }

    /**
     * Section ids 1, 2, 4, 5 and 6 pair with the negative item ids -1, -2, -4, -5 and -6 that
     * onCardChosen maps back to these sections.
     */
    private void createStates() {
        StoreScreen.charactersState = new CharacterSelectScreen(1, this);
        StoreScreen.powerUpsState = new PowerUpsSection(2, this);
        StoreScreen.hatsState = new HatsSection(4, this);
        StoreScreen.utilitiesState = new UtilitiesScreen(5, this);
        StoreScreen.starPacksState = new FruitPackScreen(6, this);
        StoreScreen.gridScroller = new CharacterSelectScreen(-1, this);

    }

    /**
     * Each item sits at its bone's offset added to the panel's position, with the bone's Y
     * negated. On a 1280x720 screen the panel is at (640, 360), so a bone at (100, 50) puts its
     * item at (740, 310).
     */
    private void createItems() {
        StoreItem characters = StoreItem.create(-1, charactersBone.getX() + storePanel.skeleton.getX(), -charactersBone.getY() + storePanel.skeleton.getY() - 0, null, charactersIcon, null, "Characters");
        StoreItem powerUps = StoreItem.create(-2, powerUpsBone.getX() + storePanel.skeleton.getX(), -powerUpsBone.getY() + storePanel.skeleton.getY() - 0, null, powerUpsIcon, null, "Power Ups");
        StoreItem hats = StoreItem.create(-4, hatsBone.getX() + storePanel.skeleton.getX(), -hatsBone.getY() + storePanel.skeleton.getY() - 0, null, parachutesIcon, null, "Hats");
        StoreItem utilities = StoreItem.create(-5, utilitiesBone.getX() + storePanel.skeleton.getX(), -utilitiesBone.getY() + storePanel.skeleton.getY() - 0, null, utilitiesIcon, null, "Utilities");
        StoreItem starPacks = StoreItem.create(-6, fruitPacksBone.getX() + storePanel.skeleton.getX(), -fruitPacksBone.getY() + storePanel.skeleton.getY() - 0, null, fruitPacksIcon, null, "Star Packs");
        characters.setListener(this);
        powerUps.setListener(this);
        hats.setListener(this);
        utilities.setListener(this);
        starPacks.setListener(this);
        characters.iconOffset.y = 50;
        powerUps.iconOffset.y = 40;
        hats.iconOffset.y = 30;
        utilities.iconOffset.y = 40;
        starPacks.iconOffset.y = 40;
        characters.depth = 10;
        powerUps.depth = 100;
        hats.depth = 200;
        utilities.depth = 100;
        starPacks.depth = 10;
        characters.key = "character";
        powerUps.key = "power";
        hats.key = "parachutes";
        utilities.key = "utilities";
        starPacks.key = "fruitPacks";
        // The array order (characters, hats, power ups, utilities, star packs) differs from
        // creation order, and it is this order that layoutItems and the loops use.
        items = new Actor[]{characters, hats, powerUps, utilities, starPacks};
        PopUpScreen.layoutItems(items);

    }

    private void findBones() {
        charactersBone = storePanel.skeleton.findBone("characters");
        powerUpsBone = storePanel.skeleton.findBone("PowerUps");
        hatsBone = storePanel.skeleton.findBone("hats");
        utilitiesBone = storePanel.skeleton.findBone("utilities");
        fruitPacksBone = storePanel.skeleton.findBone("FruitsPacks");
    }

    /**
     * The palette skeleton is loaded before the shop skeleton.
     */
    private static void loadSkeletons() {
        loadPaletteSkeleton();
        loadShopSkeleton();
    }

    /**
     * Loads only while paletteAtlas is null, so later stores reuse the parsed data until reset
     * clears it. Scale 1 keeps the skeleton at its authored size.
     */
    public static void loadPaletteSkeleton() {
        if (paletteAtlas == null) {
            paletteAtlas = Assets.loadAtlas("Images/GUI/storeScreen/palette/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(paletteAtlas);
            json.setScale(1);
            paletteSkeleton = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/palette/skeleton" + ".json"));
        }
    }

    /**
     * Cached the same way as the palette skeleton, keyed on shopAtlas being null.
     */
    public static void loadShopSkeleton() {
        if (shopAtlas == null) {
            shopAtlas = Assets.loadAtlas("Images/GUI/storeScreen/shop/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(shopAtlas);
            json.setScale(1);
            shopSkeleton = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/shop/skeleton" + ".json"));
        }
    }

    @Override
    public void update() {
        // The overlay updates alongside the section or grid below it; it does not pause them.
        if (overlay != null) {
            overlay.update();
        }
        if (currentState != null) {
            // onShow runs every frame while a section is open, not only when it opens.
            currentState.onShow();
            if (StoreScreen.dragging) {
                if (StoreScreen.inTransition) {
                    if(currentState == charactersState) {
                        // Only one root slides per frame, chosen in this order of flags. With a
                        // step of 8 the root gets X 0, 8, 16 and so on, reaching 72 on the tenth
                        // frame.
                        if(draggingExtra && CharacterSelectScreen.selectedRoot!=null){
                            CharacterSelectScreen.selectedRoot.setX(scrollOffset);
                            scrollOffset += 8;
                        } else if (draggingCharacters) {
                            CharacterSelectScreen.noCapRoot.setX(scrollOffset);
                            scrollOffset += 8;
                        } else if(draggingPowerUps) {
                            CharacterSelectScreen.voiletRoot.setX(scrollOffset);
                            scrollOffset += 8;
                        } else if(draggingHats) {
                            CharacterSelectScreen.redRoot.setX(scrollOffset);
                            scrollOffset += 8;
                        } else if(draggingUtilities) {
                            CharacterSelectScreen.greenRoot.setX(scrollOffset);
                            scrollOffset += 8;
                        } else if(draggingFruitPacks) {
                            CharacterSelectScreen.yellowRoot.setX(scrollOffset);
                            scrollOffset += 7;
                        } else if(draggingParachutes) {
                            CharacterSelectScreen.blackRoot.setX(scrollOffset);
                            scrollOffset += 7;
                        }
                        // Each root has its own threshold; the first root to reach its threshold
                        // ends the transition. The checks read every named root regardless of
                        // which one is sliding.
                        if( CharacterSelectScreen.noCapRoot.getX() >=  GameManager.screenWidth
                                || CharacterSelectScreen.voiletRoot.getX() >=  GameManager.screenWidth
                                || CharacterSelectScreen.redRoot.getX() >=  GameManager.screenWidth - 100
                                || CharacterSelectScreen.greenRoot.getX() >=  GameManager.screenWidth - 150
                                || CharacterSelectScreen.yellowRoot.getX() >=  GameManager.screenWidth - 250
                                || CharacterSelectScreen.blackRoot.getX() >=  GameManager.screenWidth - 205
                                ||(CharacterSelectScreen.selectedRoot!=null
                                && CharacterSelectScreen.selectedRoot.getX() >=  GameManager.screenWidth)) {
                            // Clearing every drag flag keeps the next transition from starting
                            // from a stale flag.
                            inTransition = false;
                            dragging = false;
                            draggingCharacters = false;
                            draggingPowerUps = false;
                            draggingHats = false;
                            draggingUtilities = false;
                            draggingFruitPacks = false;
                            draggingParachutes = false;
                            draggingExtra = false;
                            if (GameScreen.gameMode == 601) {
                                GameMain.handleResultCode(204);
                            } else if (GameScreen.gameMode == 602) {
                                GameMain.paused = true;
                                MenuScreen.startGame();
                            }
                            // The return skips scroll clamping for this frame, since the store is
                            // being left. In other game modes the flags are cleared but the store
                            // stays open.
                            return;
                        }
                    }
                }
            }
        } else {
            // The grid panel and items animate only while no section is open.
            storePanel.update();
            for (Actor i : items) {
                i.act();
            }
        }
        // Scrolling is clamped only while no pointer is held, so a drag is not pulled back under
        // the finger.
        if (gridScroller.noSelection == 9999) {
            gridScroller.clampScroll(items, 0.1f);
        }

    }

    /**
     * Draw order sets layering: background, back button, section or grid, then overlay, then
     * category button and star counter on top.
     */
    public void draw(PolygonSpriteBatch batch) {
        Image.draw(batch, backgroundImage, 0, 0);

        backButton.draw(batch);
        if (currentState != null) {
            currentState.render(batch);
            // During a transition the panels are drawn over the section; extraPanel is optional
            // and is drawn only when set.
            if (inTransition) {
                SkeletonActor.draw(batch, charactersPanel.skeleton);
                SkeletonActor.draw(batch, utilitiesPanel.skeleton);
                SkeletonActor.draw(batch, powerUpsPanel.skeleton);
                SkeletonActor.draw(batch, hatsPanel.skeleton);
                SkeletonActor.draw(batch, starPacksPanel.skeleton);
                SkeletonActor.draw(batch, fruitPanel.skeleton);
                if (StoreScreen.extraPanel != null) {
                    SkeletonActor.draw(batch, StoreScreen.extraPanel.skeleton);
                }
            }
        } else {
            SkeletonActor.draw(batch, storePanel.skeleton);
            for (Actor i : items) {
                i.draw(batch);
            }
        }
        if (overlay != null) {
            overlay.render(batch);
        }
        // The category button and star counter are hidden for the whole transition.
        if (!inTransition) {
            categoryButton.draw(batch);
            StarCounter.drawStarCounter(batch, storeFont, null, 0.8f, 1.3f);
        }
    }

    
    @Override
    public void render(PolygonSpriteBatch batch, float deltaTime) {
        // deltaTime is unused; movement is stepped per update call.
        draw(batch);
    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    /**
     * Only one grid pointer is tracked at a time: a second finger is ignored until the first is
     * released. Its start X is kept and its scroll total reset so pointerReleased can tell a tap
     * from a drag.
     */
    @Override
    public void pointerPressed(int id, int x, int y) {
        if (overlay != null) {
            overlay.touchDown(id, x, y);
        } else if (currentState != null) {
            currentState.onTouchDown(id, x, y);
        } else if (gridScroller.noSelection == 9999) {
            gridScroller.noSelection = id;
            gridScroller.lastPointerX = x;
            gridScroller.totalScroll = 0;
        }
    }

    /**
     * The old section gets onHide and the new one onPause before currentState changes. Passing
     * null returns to the grid and resets item states, which needs instance to be set.
     */
    public static void setCurrentState(com.melrorex.store.PopUpScreen state) {
        if (currentState != null) {
            currentState.onHide();
        }
        if (state != null) {
            state.onPause();
        } else {
            instance.resetItems();
        }
        currentState = state;

    }

    // Leaves the store for where it was opened from: the level select in level mode (601), a new
    // run in survival (602), else the menu.
    private static void exitStore() {
        if (GameScreen.gameMode == 601) {
            GameMain.handleResultCode(204);
        } else if (GameScreen.gameMode == 602) {
            GameMain.paused = true;
            MenuScreen.startGame();
        } else {
            GameMain.handleResultCode(201);
        }
    }

    /**
     * setState(0) is followed by act so each item shows its reset state at once rather than on the
     * next update.
     */
    public void resetItems() {
        for (Actor a : items) {
            a.setState(0);
            a.act();
        }
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // Releasing the tracked pointer always frees the tracking slot, even when the release then
        // counts as a tap.
        if (gridScroller.noSelection == id) {
            gridScroller.noSelection = 9999;
            // a scroll gesture, not a tap
            if (gridScroller.totalScroll > 10) {
                return;
            }
        }
        if (overlay != null) {
            overlay.touchUp(id, x, y);
        } else if (currentState != null) {
            currentState.onTouchUp(id, x, y);
        } else if (backButton.contains(x, y)) {
            StarCounter.saveStars();
            GameMain.playClickSound();
            exitStore();
        } else {
            // A tap on the category button opens star packs, yet the items still receive onClick
            // for the same point in this release.
            if (categoryButton.contains(x, y)) {
                GameMain.playClickSound();
                setCurrentState(starPacksState);
            }
            for (Actor i : items) {
                (i).onClick(x, y);
            }
        }
    }

    @Override
    public void pointerDragged(int id, int x, int y) {
        if (overlay != null) {
            overlay.touchDragged(id, x, y);
        } else if (currentState != null) {
            currentState.onTouchDragged(id, x, y);
        } else if (gridScroller.noSelection == id) {
            gridScroller.dragScroll(x, y, items);
        }

    }

    @Override
    public void onBackKey() {
        // The section handles back through onResume. currentState is read again afterwards, so if
        // that call returns to the grid, the same press also leaves the store.
        if (currentState != null) {
            currentState.onResume();
        }
        // On the category grid, back leaves the store as its back button does.
        if (currentState == null) {
            StarCounter.saveStars();
            GameMain.playClickSound();
            exitStore();
        }

    }

    @Override
    public void handleSwipe(int direction) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    /**
     * Nulling the cached atlases and skeleton data makes the next store load them again, since the
     * loaders check for null. Each section is disposed before the static references are dropped.
     * Without this the next constructor would reuse assets held by the old store.
     */
    @Override
    public void reset() {
        PopUpScreen.atlas = null;
        PopUpScreen.skeletonData = null;

        StoreItem.atlas = null;
        StoreItem.skeletonData = null;
        Assets.storeAtlas = null;
        Assets.storeSkeletonData = null;
        backgroundImage = null;
        StoreScreen.shopAtlas = null;
        StoreScreen.shopSkeleton = null;
        StoreScreen.paletteAtlas = null;
        StoreScreen.paletteSkeleton = null;

        if (currentState != null) {
            currentState.onDispose();
        }
        if (charactersState != null) {
            charactersState.onDispose();
        }
        if (powerUpsState != null) {
            powerUpsState.onDispose();
        }
        if (spareState != null) {
            spareState.onDispose();
        }
        if (hatsState != null) {
            hatsState.onDispose();
        }
        if (utilitiesState != null) {
            utilitiesState.onDispose();
        }
        if (starPacksState != null) {
            starPacksState.onDispose();
        }
        starPacksState = null;
        utilitiesState = null;
        hatsState = null;
        spareState = null;
        powerUpsState = null;
        charactersState = null;
        currentState = null;
        backButton = null;
        starIcon = null;
        instance = null;
        StoreScreen.starPacksPanel = null;
        StoreScreen.charactersPanel = null;
        StoreScreen.utilitiesPanel = null;
        StoreScreen.fruitPanel = null;
        PurchasePopup.atlas = null;
        PurchasePopup.skeletonData = null;
        ItemPopup.atlas = null;
        ItemPopup.skeletonData = null;
    }

    @Override
    public void onTextInput(String text) {
    }

    @Override
    public void onTextCancel(String text) {
    }

    @Override
    public void onEvent(int value, float x, String text) {
    }

    /**
     * Maps the negative item ids to their sections; any other id is ignored. The method always
     * returns true.
     */
    @Override
    public boolean onCardChosen(Button b) {
        Log.log("Clicked " + b.toString());
        switch (b.getId()) {
            case -6:
                setCurrentState(starPacksState);
                break;
            case -5:
                setCurrentState(utilitiesState);
                break;
            case -4:
                setCurrentState(hatsState);
                break;
            case -3:
                setCurrentState(spareState);
                break;
            case -2:
                setCurrentState(powerUpsState);
                break;
            case -1:
                setCurrentState(charactersState);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Does nothing when no store exists; passing null removes the overlay and gives input back to
     * the section or grid.
     */
    public static void setOverlay(BasePopup advertisement) {
        if (StoreScreen.instance != null) {
            StoreScreen.instance.overlay = advertisement;
        }
    }

    @Override
    public boolean onCardExited(Button b) {
        return false;
    }

    /**
     * Ignored while an overlay is showing. For dialog 2, button 0 opens the star packs and button
     * 1 does nothing.
     */
    @Override
    public void onUserSelection(int dialogId, int buttonIndex) {
        if (overlay == null) {
            switch (dialogId) {
                case 2:
                    switch (buttonIndex) {
                        case 0:
                            setCurrentState(starPacksState);
                            break;
                        case 1:
                            break;
                        default:
                            break;
                    }
                    break;

            }
        }
    }

    /**
     * The atlas path uses the skin's string form, but every skin reads the same skeleton JSON at
     * scale 0.15. Unlike the shop loaders this reloads on each call, replaces the static atlas and
     * skeleton, and returns a new actor each time.
     */
    public static SkeletonActor loadPlayerSkeleton(Skater.SkinStyle skin) {
        StoreScreen.playerAtlas = Assets.loadAtlas("Images/GameObjects/Player/" + skin + "/skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(playerAtlas);

        json.setScale(0.15f);
        playerSkeleton = json.readSkeletonData(Gdx.files.internal("Images/GameObjects/Player/" + "skeleton" + ".json"));
        return new SkeletonActor(null, playerAtlas, playerSkeleton);
    }
}
