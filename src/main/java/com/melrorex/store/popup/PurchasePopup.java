/*
 * Shows a purchase confirmation popup and holds the static routine that grants a bought item's
 * effects. create loads shared skeleton assets once, builds the skeleton actor at screen centre
 * and starts entry. On touch release a press animation plays, and when it ends BasePopup routes it
 * to onButton, which either requests the purchase or exits. Each update, resolvePurchase polls
 * Store status; once the item is equipped or already owned, it grants the item or shows a dialog
 * and closes the overlay. fulfillPurchase turns an item id into count, preference and flag
 * changes, then plays a sound and logs an analytics event; combo packs call it once for each
 * contained item.
 */
package com.melrorex.store.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.melrorex.ads.AdBridge;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.SkeletonDrawer;
import com.melrorex.engine.TextBox;
import com.melrorex.tilemap.Vector2;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;
import com.melrorex.util.Log;
import java.util.HashMap;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.util.Prefs;
import com.melrorex.game.Assets;
import com.melrorex.game.GameMain;
import com.melrorex.game.Constants;
import com.melrorex.game.StarCounter;
import com.melrorex.store.PopUpScreen;
import com.melrorex.store.Store;
import com.melrorex.store.StoreScreen;

public class PurchasePopup extends BasePopup
{
    /**
     * These animation ids double as button ids. onAnimationEnd passes any finished animation other than
     * entry, idle or exit to onButton.
     */
    public static final int buyPressId = Dialogs.toId( "buyPress" );
    public static final int cancelPressId = Dialogs.toId( "cancelPress" );

    /**
     * Shared by all instances. loadAssets fills both fields only while atlas is null, so later
     * popups reuse the loaded data.
     */
    public static SkeletonData skeletonData;
    public static TextureAtlas atlas;

    /**
     * Built once by initCallbacks: index 0 clears the store screen's current state, and index 1 is
     * null.
     */
    private static Runnable[] callbacks;
    /**
     * Set by the factories. Once the purchase resolves it is set to null, and drawContent checks
     * it before drawing any text.
     */
    private TextBox messageBox;
    /**
     * Only createWithBoxes sets it. drawContent skips it while it is null.
     */
    private TextBox itemBox;

    /**
     * Delay before the text boxes appear. drawContent subtracts 16 per frame: 100, 84, 68, 52, 36, 20,
     * 4, -12, so text is first drawn on the eighth frame.
     */
    private int introTimer = 100;

    /**
     * The skeleton bone named "bone". Its X scale sizes the text during every animation except
     * idle.
     */
    private Bone bone;

    /**
     * Scratch position for the text boxes, recomputed on every draw.
     */
    private Vector2 offset;

    /**
     * Sets only itemId and owner. The skeleton, hit tester, text and bone come from create, so
     * build instances through create or createWithBoxes.
     */
    protected PurchasePopup(int itemId, PopUpScreen owner)
    {
        super(itemId, owner);
    }

    public static PurchasePopup create(int itemId, PopUpScreen owner)
    {
        PurchasePopup popup = new PurchasePopup(itemId, owner);
        // Assets are loaded before the actor is built, because SkeletonActor is given atlas and
        // skeletonData.
        loadAssets();
        initCallbacks();

        popup.skeletonView = new SkeletonActor(popup, atlas, skeletonData);
        popup.skeletonView.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        // The hit tester is bound to this skeleton, so touches are tested against its current
        // pose.
        popup.hitTester = new SkeletonDrawer(popup.skeletonView.skeleton);

        // State 0 plays entry once, and BasePopup.onAnimationEnd then switches to the looping idle
        // animation.
        popup.setState(0);

        // Default confirmation text; createWithBoxes replaces it with the caller's box.
        popup.messageBox = new TextBox(StoreScreen.storeFont, 400,100, "\nAre you sure?", 1f);

        popup.messageBox.setAlignment(1);
        popup.messageBox.setVerticalAlign(1);

        // This bone must exist in the skeleton data, because drawContent reads its scale without a
        // null check.
        popup.bone = popup.skeletonView.skeleton.findBone("bone");

        popup.offset = new Vector2();

        return popup;
    }

    public static PurchasePopup createWithBoxes(int itemId, PopUpScreen owner, TextBox messageBox, TextBox itemBox) {
        // Builds the default popup first, so the skeleton, bone and state are already set before
        // the boxes are swapped in.
        PurchasePopup popup = PurchasePopup.create(itemId, owner);

        // The caller's own messageBox instance is resized in place, while itemBox comes from
        // itemBox.copy().
        popup.messageBox = messageBox;
        popup.messageBox.width = 400;
        popup.messageBox.height = 160;
        popup.messageBox.layout();
        popup.messageBox.setAlignment(1);
        popup.messageBox.setVerticalAlign(1);

        popup.itemBox = itemBox.copy();
        popup.itemBox.width = 300;
        popup.itemBox.layout();
        // The scale set here is overwritten in drawContent with the bone's X scale whenever the
        // animation is not idle.
        popup.itemBox.scale = 0.7f;

        return popup;
    }

    public static void loadAssets()
    {
        // A null atlas means nothing is loaded yet. Both files use the popUps folder with the base
        // name "skeleton".
        if (atlas == null)
        {
            atlas = Assets.loadAtlas("Images/GUI/storeScreen/popUps/" + "skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            // The scale is applied when the data is read, so the skeleton's geometry is 1.2 times
            // its authored size.
            json.setScale(1.2f);
            skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/popUps/" + "skeleton" + ".json"));
        }
    }

    public static void initCallbacks()
    {
        // Only the first call builds the array; later calls keep it.
        if (callbacks == null)
        {
            callbacks = new Runnable[]
                {
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            StoreScreen.setCurrentState(null);
                        }
                    },
                    null
                };
        }
    }

    @Override
    protected void drawContent(PolygonSpriteBatch batch)
    {
        // Covers the whole screen before the skeleton is drawn over it.
        Image.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 150);

        SkeletonActor.draw(batch, skeletonView.skeleton);

        // the text boxes only appear once the intro delay has run out
        if (introTimer < 0)
        {
            if (messageBox != null)
            {
                // Centres the message horizontally. For example, with a screen width of 800 and a
                // box width of 400, x is 400 − 200 = 200.
                offset.x = GameManager.screenWidth / 2 - messageBox.width / 2;
                offset.y = 100;

                // Outside idle, the text follows the bone's X scale, so it grows and shrinks with
                // entry, the press animations and exit. During idle the last scale is kept.
                if (skeletonView.currentAnimation != stateAnimations[1])
                {
                    messageBox.scale = bone.getScaleX();

                    if(itemBox != null) {
                        itemBox.scale = bone.getScaleX();
                    }
                }

                messageBox.draw(batch, offset.x, offset.y );

                if(itemBox != null) {
                    offset.x = GameManager.screenWidth / 2 - itemBox.width / 2;
                    // itemBox is centred on its own width and placed one message-box height away
                    // from the message.
                    itemBox.draw(batch, offset.x, offset.y + messageBox.height);
                }
            }
        }
        else
        {
            introTimer -= 16;
        }
    }

    @Override
    protected void onUpdate() {
        // Runs every frame, so Store status changes made elsewhere, such as by Store.purchase, are
        // picked up here without a callback.
        resolvePurchase();


        hitTester.update();
    }

    private void resolvePurchase() {
        // Equip status 1 or 2 grants the item and closes the popup. For any other value, purchase
        // status 2 shows a message chosen by item status and closes. All other combinations leave
        // the popup open.
        switch (Store.getEquipStatus(itemId)) {
            case 1:
            case 2:
                fulfillPurchase(itemId, true);
                if(owner != null) {
                    // Lets the owning screen update once the item counts have changed.
                    owner.refresh();
                }
                // Clearing messageBox stops drawContent drawing any text for the rest of the exit.
                StoreScreen.setOverlay(null);
                messageBox = null;
                break;
            default:
                switch (Store.getPurchaseStatus(itemId)) {
                    case 2:
                        switch (Store.getItemStatus(itemId)) {
                            case 0:
                            case 1:
                                // Dialog id 1 with a single OK button. Item status 0 or 1 selects
                                // this text and status 2 the upgrade text; any other item status
                                // shows no dialog but still closes.
                                Dialogs.showDialog(1, "Hurray!!!", "You have already purchased this item.", new String[]{"OK"});
                                break;
                            case 2:
                                Dialogs.showDialog(1, "Hurray!!!", "You have upgraded this item to maximum level.", new String[]{"OK"});
                                break;
                        }
                        StoreScreen.setOverlay(null);
                        messageBox = null;
                        break;
                }
        }
    }

    @Override
    protected void onTouchDown(int pointer, int x, int y)
    {
    }

    @Override
    protected void onTouchUp(int pointer, int x, int y)
    {
        // Box names here are "buybox" and "cancelbox". A null or other name matches neither
        // branch.
        String boxName = hitTester.findBoundingBox(x, y);

        Log.log("bounding box " + boxName);

        if ("buybox".equals(boxName))
        {
            // The purchase does not start here. The press animation plays first, and onButton acts
            // when it finishes.
            skeletonView.setAnimation(buyPressId, false);
        }
        else if ("cancelbox".equals(boxName))
        {
            skeletonView.setAnimation(cancelPressId, false);
            // Only the cancel press plays a click sound at this point.
            GameMain.playClickSound();
        }
    }

    @Override
    protected void onTouchDragged(int pointer, int x, int y)
    {
    }

    @Override
    public void onButton(int buttonId) {
        if (buttonId == buyPressId) {
            // Purchase status 1 blocks the buy. The overlay closes and dialog 2 offers Yes and No.
            if(Store.getPurchaseStatus(itemId) == 1)
            {
                // not enough user balance
                GameMain.playInsufficientSound();
                StoreScreen.setOverlay(null);
                Dialogs.showDialog(2, "Sorry", "You don't have enough Stars to buy this item. Would you like to buy Stars?", new String[]{"Yes", "No"});
            }
            else {
                // Exit starts right after the purchase request is made.
                Store.purchase(itemId, this);
                setState(2);
            }
        } else if(buttonId == cancelPressId) {
            setState(2);
        }
    }

    @Override
    public void onEventData(int eventId, float value, String data)
    {
    }

    @Override
    public void onDialogResult(int resultId) {
        // Only result 1 grants the item, with skipPopups false; any other result leaves the popup
        // as it is.
        switch (resultId) {
            case 1:
                fulfillPurchase(itemId, false);
                if(owner != null) {
                    owner.refresh();
                }
                StoreScreen.setOverlay(null);
                messageBox = null;
                break;
        }
    }

    @Override
    public void tick() {

    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public boolean collidesWith(Entity entity)
    {
        return false;
    }

    /**
     * Grants one item's effects by id. Most ids add one to that item's Store count. Hats also
     * write their id to PLAYER_HAT_SKIN_STORAGE. Skins add one to both the skin and its paired hat
     * and store both ids. Fruit packs credit fruits and remove ads. An id with no case changes
     * nothing here, but it still plays the sound and logs an event with an empty name.
     */
    public static void fulfillPurchase(int itemId, boolean skipPopups) {
        // The empty default stays for id 13 and for any id without a case.
        String itemName = "";
        switch(itemId) {
            case 29:
                itemName = "HAT_2";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "29");
                break;
            case 30:
                itemName = "HAT_3";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "30");
                break;
            case 31:
                itemName = "HAT_4";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "31");
                break;
            case 32:
                itemName = "HAT_5";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "32");
                break;
            case 27:
                itemName = "HAT_1";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "27");
                break;
            case 28:
                // Id 28 only sets the name; no count or preference changes.
                itemName = "PARACHUTE_BALLOON";
                break;
            case 0:
                itemName = "SKIN_0";
                // When applySkinChanges is set, flags tell the store screen the skin changed. The
                // same two preference writes below run regardless.
                if(StoreScreen.applySkinChanges) {
                    StoreScreen.skin0Changed = true;
                    StoreScreen.skinChanged = true;
                    Prefs.put("PLAYER_SKIN_STORAGE", "0");
                    Prefs.put("PLAYER_HAT_SKIN_STORAGE", "10");
                }
                // Skin 0 is paired with hat id 10, whose count also goes up.
                Store.setCount(0, Store.getCount(0) + 1);
                Store.setCount(10, Store.getCount(10) + 1);
                Prefs.put("PLAYER_SKIN_STORAGE", "0");
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "10");
                break;
            case 1:
                itemName = "SKIN_1";
                if(StoreScreen.applySkinChanges) {
                    StoreScreen.skin1Changed = true;
                    StoreScreen.skinChanged = true;
                    Prefs.put("PLAYER_SKIN_STORAGE", "1");
                    Prefs.put("PLAYER_HAT_SKIN_STORAGE", "27");
                }
                // Skin 1 is paired with hat 27; skins 2, 3, 33 and 34 are paired with hats 29, 30,
                // 31 and 32.
                Store.setCount(1, Store.getCount(1) + 1);
                Store.setCount(27, Store.getCount(27) + 1);
                Prefs.put("PLAYER_SKIN_STORAGE", "1");
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "27");
                break;
            case 2:
                itemName = "SKIN_2";
                if(StoreScreen.applySkinChanges) {
                    StoreScreen.skin2Changed = true;
                    StoreScreen.skinChanged = true;
                    Prefs.put("PLAYER_SKIN_STORAGE", "2");
                    Prefs.put("PLAYER_HAT_SKIN_STORAGE", "29");
                }
                Store.setCount(2, Store.getCount(2) + 1);
                Store.setCount(29, Store.getCount(29) + 1);
                Prefs.put("PLAYER_SKIN_STORAGE", "2");
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "29");
                break;
            case 3:
                itemName = "SKIN_3";
                if(StoreScreen.applySkinChanges) {
                    StoreScreen.skin3Changed = true;
                    StoreScreen.skinChanged = true;
                    Prefs.put("PLAYER_SKIN_STORAGE", "3");
                    Prefs.put("PLAYER_HAT_SKIN_STORAGE", "30");
                }
                Store.setCount(3, Store.getCount(3) + 1);
                Store.setCount(30, Store.getCount(30) + 1);
                Prefs.put("PLAYER_SKIN_STORAGE", "3");
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "30");
                break;
            case 4:
                itemName = "AIR_RESISTANCE_UPGRADE";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 6:
                itemName = "MAGNET_UPGRADE";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 9:
               itemName = "CHECKPOINT_STARS_UPGRADE";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 10:
                itemName = "NO_CAP";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "10");
                break;
            case 11:
                itemName = "UNLIMITED_LIFE";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 13:
                // Id 13 changes only the screen flags, and its name stays empty.
                StoreScreen.item13Changed = true;
                StoreScreen.skinChanged = true;
                break;
            case 16:
                itemName = "DOUBLE_JUMP";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 17:
                itemName = "ONE_UP";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 18:
                itemName = "TWO_UP";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 19:
                itemName = "FIVE_UP";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 20:
                itemName = "CHECK_POINT_2";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 21:
                itemName = "DOUBLE_STARS";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 22:
                itemName = "CHECK_POINT_5";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 23:
                itemName = "STARED_TROFY";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 24:
                // Ids 9 and 24 log the same item name.
                itemName = "CHECKPOINT_STARS_UPGRADE";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 25:
                itemName = "HALF_STORE_PRICES";
                // Halves prices through a static multiplier on StoreItem, then upgrades item 25
                // instead of changing its count.
                Store.StoreItem.priceMultiplier = 0.5f;
                Store.getItem(25).upgrade();
                break;
            case 26:
                itemName = "CHECK_POINT_1";
                Store.setCount(itemId, Store.getCount(itemId) + 1);
                break;
            case 33:
                itemName = "SKIN_4";
                if(StoreScreen.applySkinChanges) {
                    StoreScreen.skin4Changed = true;
                    StoreScreen.skinChanged = true;
                    Prefs.put("PLAYER_SKIN_STORAGE", "33");
                    Prefs.put("PLAYER_HAT_SKIN_STORAGE", "31");
                }
                Store.setCount(33, Store.getCount(33) + 1);
                Store.setCount(31, Store.getCount(31) + 1);
                Prefs.put("PLAYER_SKIN_STORAGE", "33");
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "31");
                break;
            case 34:
                itemName = "SKIN_5";
                if(StoreScreen.applySkinChanges) {
                    StoreScreen.skin5Changed = true;
                    StoreScreen.skinChanged = true;
                    Prefs.put("PLAYER_SKIN_STORAGE", "34");
                    Prefs.put("PLAYER_HAT_SKIN_STORAGE", "32");
                }
                Store.setCount(34, Store.getCount(34) + 1);
                Store.setCount(32, Store.getCount(32) + 1);
                Prefs.put("PLAYER_SKIN_STORAGE", "34");
                Prefs.put("PLAYER_HAT_SKIN_STORAGE", "32");
                break;
            case 202:
                itemName = "FRUITPACK_1";
                // Fruit amounts per pack: 202 gives 1000, 203 gives 1800, 204 gives 3500, 205
                // gives 8000, 210 gives 20000, 211 gives 50000, 212 gives 100000, 213 gives 200.
                // Each of these also removes ads; 215 credits 1000 without removing ads.
                Store.creditFruits(1000);
                removeAds();

                break;

            case 203:
                itemName = "FRUITPACK_2";
                Store.creditFruits(1800);
                removeAds();
                break;
            case 204:
                itemName = "FRUITPACK_3";
                Store.creditFruits(3500);
                removeAds();
                break;
            case 205:
                itemName = "FRUITPACK_4";
                Store.creditFruits(8000);
                removeAds();
                break;
            case 210:
                itemName = "FRUITPACK_5";
                Store.creditFruits(20000);
                removeAds();
                break;
            case 211:
                itemName = "FRUITPACK_6";
                Store.creditFruits(50000);
                removeAds();
                break;
            case 212:
                itemName = "FRUITPACK_7";
                Store.creditFruits(100000);
                removeAds();
                break;
            case 213:
                itemName = "FRUITPACK_8";
                Store.creditFruits(200);
                removeAds();
                break;
            case 201:
                itemName = "REMOVE_ADS";
                removeAds();
                break;

            case 207:
            case 208:
            case 209:
                // 207, 208 and 209 map to combo pack names 1, 2 and 3.
                itemName = itemId==207?"COMBO_PACK_1":(itemId==208?"COMBO_PACK_2":"COMBO_PACK_3");
                Log.log("COMBO pack...");
                // The tier's stars and contained items are granted before ads are removed.
                grantComboPack(itemId);
                removeAds();
                break;

            case 215:
                itemName = "QUICK_FRUIT_PACK2";
                Store.creditFruits(1000);
                break;

            case 206:
                itemName = "WATCH_AD from Store";
                Log.log("//** showAd fulfill");
                try {
                    // Any exception while building or sending the analytics event is caught and
                    // logged, so the video ad still shows.
                    HashMap params = new HashMap<>();
                    params.put("Launch Count ", Prefs.get("launchCount","Unable To read Launch Count"));
                    params.put("Current Fruits", String.valueOf(StarCounter.getStars()));
                    AdBridge.logEvent("watch Ad store", params, false);
                }
                catch (Exception e){
                    Log.log("Error While Creating Analytics watch ad store Event");
                }
                GameMain.showVideoAd();
                break;

        }
        // Every id except 206 plays the stone sound, including ids with no case.
        if(itemId != 206) {
            StoreScreen.stoneSound.play();
        }
        else {
            Log.log("//**  Dont play sound");
        }

            try {
                // Only an item named SKIN_1 skips logging. Every other purchase sends the event,
                // including unnamed ones with an empty name.
                if (!itemName.equalsIgnoreCase("SKIN_1")) {
                    HashMap params = new HashMap<>();
                    params.put("Lives ", String.valueOf(Constants.lives));
                    params.put("Launch Count ", Prefs.get("launchCount", "Unable To read Launch Count"));
                    params.put("Current Fruits", String.valueOf(StarCounter.getStars()));
                    params.put("Item purchased", "" + itemName);
                    AdBridge.logEvent("store fullFill event", params, false);
                }
            }
            catch (Exception e) {
                Log.log("Error While Creating Analytics store Event");
            }
    }

    public static void removeAds() {
        Log.log("Removing ads...", (short) 1);

        // Sets both the stored preference and the in-memory flag that GameMain exposes.
        Prefs.put("ADS_REMOVED", "TRUE");
        GameMain.adsRemoved = true;
        Log.log("Removing ads..." + GameMain.adsRemoved, (short) 1);
    }

    private static void grantComboPack(int itemId) {
        Log.log("ITEM ID:" + String.valueOf(Store.ComboPackTiers.comboTiers.get(itemId)));
        // The tier array is looked up by the pack's own item id.
        int[] items = Store.ComboPackTiers.comboTiers.get(itemId);

        // the first entry is the fruit amount, the rest are item ids
        StarCounter.earnStars(items[0]);

        // Starts at 1 to skip the star amount. Each contained id goes through fulfillPurchase with
        // skipPopups true, so each one also plays the sound and logs its own event. For example,
        // the tier {500, 4, 16} earns 500 stars and then grants items 4 and 16.
        for(int i = 1; i <= items.length-1; i++) {
            fulfillPurchase(items[i], true);
        }

    }
}
