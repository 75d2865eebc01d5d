/*
 * Keeps the catalogue of store items in static maps keyed by integer id and routes every purchase
 * either to the billing service or to the star balance. initialize must run first: it builds each
 * StoreItem, whose level is read from Prefs under "STORE_ITEM_" plus the id, and fills the maps
 * between billing product names and ids. Items flagged showsIapPrice go out through reportPurchase
 * and return through onPurchaseComplete; the rest are paid in stars by processPurchase.
 * applyItemLevel applies a newly bought level to game settings, while loadPurchases replays saved
 * levels through applyLevelEffects at start-up.
 */
package com.melrorex.store;

import java.util.HashMap;
import com.melrorex.util.Billing;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Log;
import com.melrorex.util.Prefs;
import com.melrorex.game.Constants;
import com.melrorex.game.GameMain;
import com.melrorex.game.LevelInfo;
import com.melrorex.game.Skater;
import com.melrorex.game.StarCounter;
import com.melrorex.riextensions.iap.PurchaseData;
import com.melrorex.riextensions.iap.PurchaseManager;
import com.melrorex.store.popup.BasePopup;
import com.melrorex.store.popup.PurchasePopup;

public class Store {
    private static int itemCount;
    /**
     * Filled only by initialize; before that getItem returns null and methods that read a field of
     * the looked-up item throw NullPointerException.
     */
    private static HashMap<Integer, StoreItem> items = new HashMap<>();
    /**
     * Billing product name to item id; productNameMap holds the reverse pairs and the two must
     * stay in step.
     */
    public static HashMap<String, Integer> productIdMap = new HashMap<>();
    public static HashMap<Integer, String> productNameMap = new HashMap<>();

    /**
     * Set by reportPurchase and read by onPurchaseComplete, which hands the result to it instead
     * of fulfilling the purchase itself.
     */
    public static BasePopup purchaseCallback;

    /**
     * These three arrays are indexed by the codes returned by getPurchaseStatus, getItemStatus and
     * getEquipStatus.
     */
    public static final String[] purchaseStates = new String[]{"CAN_BUY", "INSUFFICIENT_FUNDS", "PURCHASED"};
    public static final String[] itemTypes = new String[]{"ONE_TIME", "CONSUMABLE", "UPGRADABLE"};
    public static final String[] equipStates = new String[]{"NON_EQUIPPABLE", "EQUIPPED", "READY_TO_EQUIP"};

    public static void initialize() {

        // Items 13 and 10 have one level priced 0, so purchasing them with no callback grants
        // level 0 when the balance check passes; on later runs the saved level is already 0,
        // getNextPrice returns -1 and the purchase does nothing.
        items.put(13, new StoreItem(13, false, false, true, 0));
        purchase(13, null);
        items.put(0, new StoreItem(0, false, false, true, 0));
        items.put(1, new StoreItem(1, false, false, true, 2000));
        items.put(2, new StoreItem(2, false, false, true, 1000));
        items.put(33, new StoreItem(33, false, false, true, 4000));
        items.put(3, new StoreItem(3, false, true, true, 0));
        items.put(34, new StoreItem(34, false, true, true, 0));
        // An upgradable item lists one price per level: item 4 with five prices has maxLevel 5 and
        // levels 0 to 4.
        items.put(4, new StoreItem(4, false, 200, 300, 500, 800, 1200));
        items.put(5, new StoreItem(5, false, 300, 400, 600, 800, 1200));
        items.put(6, new StoreItem(6, false, 200, 300, 500, 800, 1200));
        items.put(7, new StoreItem(7, false, 500, 1000, 5000, 6000, 10000));
        items.put(8, new StoreItem(8, false, 600, 2000, 10000, 12000, 20000));
        items.put(9, new StoreItem(9, false, 200, 500, 1000, 2000));
        items.put(11, new StoreItem(11, false, true, 0));
        items.put(16, new StoreItem(16, false, 5000));
        items.put(24, new StoreItem(24, false, true, 0));
        items.put(23, new StoreItem(23, false, 1000));
        items.put(25, new StoreItem(25, false, true, 0));
        // Fixed-price items never change level in upgrade, so they can be bought again whenever
        // the stars suffice.
        items.put(17, new StoreItem(17, true, 200));
        items.put(18, new StoreItem(18, true, 350));
        items.put(19, new StoreItem(19, true, 800));
        items.put(26, new StoreItem(26, true, 150));
        items.put(20, new StoreItem(20, true, 250));
        items.put(21, new StoreItem(21, false, true, 0));
        items.put(22, new StoreItem(22, true, 550));
        items.put(10, new StoreItem(10, false, false, true, 0));
        purchase(10, null);
        items.put(27, new StoreItem(27, false, false, true, 1000));
        items.put(29, new StoreItem(29, false, false, true, 300));
        items.put(30, new StoreItem(30, false, true, true, 0));
        items.put(31, new StoreItem(31, false, false, true, 500));
        items.put(32, new StoreItem(32, false, true, true, 0));
        items.put(201, new StoreItem(201, false, true, 0));

        // When GameMain.adsRemoved is set, item 201 is raised one level; its maxLevel is 1, so
        // upgrade keeps the level at 0 on every later start.
        if (GameMain.adsRemoved) {
            items.get(201).upgrade();
        }
        // Here the two booleans are isFixedPrice and showsIapPrice, so these items are paid
        // through billing and never gain a level.
        items.put(202, new StoreItem(202, true, true, 0));
        items.put(203, new StoreItem(203, true, true, 0));
        items.put(204, new StoreItem(204, true, true, 0));
        items.put(205, new StoreItem(205, true, true, 0));
        items.put(210, new StoreItem(210, true, true, 0));
        items.put(211, new StoreItem(211, true, true, 0));
        items.put(212, new StoreItem(212, true, true, 0));
        items.put(213, new StoreItem(213, true, true, 0));
        items.put(215, new StoreItem(215, true, true, 0));
        items.put(207, new StoreItem(207, true, true, 0));
        items.put(208, new StoreItem(208, true, true, 0));
        items.put(209, new StoreItem(209, true, true, 0));
        items.put(206, new StoreItem(206, true, false, 0));

        items.put(214, new StoreItem(214, true, false, 0));
        productIdMap.put("combo_pack_1", 207);
        productIdMap.put("combo_pack_2", 208);

        productIdMap.put("combo_pack_3", 209);

        productIdMap.put("star_pack_1", 202);
        productIdMap.put("star_pack_2", 203);
        productIdMap.put("star_pack_3", 204);

        productIdMap.put("star_pack_4", 205);

        productIdMap.put("star_pack_5", 210);
        productIdMap.put("star_pack_6", 211);
        productIdMap.put("star_pack_7", 212);
        productIdMap.put("quick_pack", 215);
        productIdMap.put("skin_3", 3);
        productIdMap.put("skin_5", 34);
        productIdMap.put("star_doubler", 21);
        productIdMap.put("second_chance", 24);
        productIdMap.put("unlimited_lives", 11);
        productIdMap.put("mega_sale", 25);

        productIdMap.put("hat_2", 30);

        productIdMap.put("hat_4", 32);

        productIdMap.put("remove_ads", 201);

        productNameMap.put(207, "combo_pack_1");
        productNameMap.put(208, "combo_pack_2");
        productNameMap.put(209, "combo_pack_3");
        productNameMap.put(202, "star_pack_1");
        productNameMap.put(203, "star_pack_2");
        productNameMap.put(204, "star_pack_3");
        productNameMap.put(205, "star_pack_4");
        productNameMap.put(210, "star_pack_5");
        productNameMap.put(211, "star_pack_6");
        productNameMap.put(212, "star_pack_7");
        productNameMap.put(215, "quick_pack");
        productNameMap.put(3, "skin_3");
        productNameMap.put(34, "skin_5");
        productNameMap.put(21, "star_doubler");
        productNameMap.put(24, "second_chance");
        productNameMap.put(11, "unlimited_lives");
        productNameMap.put(25, "mega_sale");
        productNameMap.put(30, "hat_2");
        productNameMap.put(32, "hat_4");
        productNameMap.put(201, "remove_ads");

        // Level 0 of item 25 means it is owned, which halves every star price; getNextPrice reads
        // the multiplier at call time, so items created above are affected too.
        if (getCount(25) == 0) {
            StoreItem.priceMultiplier = .5f;
        }

        String productString = "Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@desc@\u20b9\u00a060.00@INR";
        formatPrice(productString);

        ComboPackTiers.registerComboTiers();
        if (GameMain.adsRemoved) {

        }

    }

    /**
     * level is the item's new level and the arrays are read at level + 1: index 0 is the unowned
     * state and index 1 the first purchase, so gravityScale and bonusScores need one more entry
     * than the item has levels. For on/off items a level + 1 of 1 turns the feature on and 0 turns
     * it off.
     */
    public static void applyItemLevel(int id, int level) {
        switch (id) {
            case 0:
                Skater.skinStyle = Skater.SkinStyle.skin0;
                Prefs.put("PLAYER_SKIN_STORAGE", "0");
                break;
            case 1:
                Skater.skinStyle = Skater.SkinStyle.skin1;
                Prefs.put("PLAYER_SKIN_STORAGE", "1");
                break;
            case 2:
                Skater.skinStyle = Skater.SkinStyle.skin2;
                Prefs.put("PLAYER_SKIN_STORAGE", "2");
                break;
            case 3:
                Skater.skinStyle = Skater.SkinStyle.skin3;
                Prefs.put("PLAYER_SKIN_STORAGE", "3");
                break;
            case 4:
                Constants.gravityFactor = Constants.gravityScale[level + 1];
                break;
            case 9:
                Constants.checkpointBonus = Constants.bonusScores[level + 1];
                break;
            case 11:
                if ((level + 1) == 0) Constants.unlimitedLives = false;
                else if ((level + 1) == 1) Constants.unlimitedLives = true;
                break;
            case 16:

                if ((level + 1) == 0) Constants.jumpsAllowed = 1;
                else Constants.jumpsAllowed = 2;
                break;
            case 17:
                // Lives are re-read from Prefs with a default of 5, increased and written back, so
                // each purchase adds to the saved total rather than the in-memory value.
                Constants.lives = Integer.parseInt(Prefs.get(Constants.playerSaveKey, "5"));
                Prefs.put(Constants.playerSaveKey, "" + (Constants.lives + 1));
                Constants.lives += 1;
                break;
            case 18:
                Constants.lives = Integer.parseInt(Prefs.get(Constants.playerSaveKey, "5"));
                Prefs.put(Constants.playerSaveKey, "" + (Constants.lives + 2));
                Constants.lives += 2;
                break;
            case 19:
                Constants.lives = Integer.parseInt(Prefs.get(Constants.playerSaveKey, "5"));
                Prefs.put(Constants.playerSaveKey, "" + (Constants.lives + 5));
                Constants.lives += 5;
                break;
            case 20:
                // Checkpoint purchases add to the in-memory count and save it under check_point,
                // where applyLevelEffects reloads it on start-up.
                Constants.checkpointsLeft = Constants.checkpointsLeft + 2;
                Prefs.put("check_point", "" + Constants.checkpointsLeft);
                break;
            case 21:
                if ((level + 1) == 0) Constants.doubleStars = false;
                else if ((level + 1) == 1) Constants.doubleStars = true;
                break;
            case 22:
                Constants.checkpointsLeft = Constants.checkpointsLeft + 5;
                Prefs.put("check_point", "" + Constants.checkpointsLeft);
                break;

            case 23:

                if ((level + 1) == 1) Constants.trophyBonus = Constants.trophyBonusStars;
                else if ((level + 1) == 0) Constants.trophyBonus = 0;

                break;
            case 24:

                if ((level + 1) == 0) Constants.secondChance = false;
                else if ((level + 1) == 1) Constants.secondChance = true;

                break;
            case 25:

                if ((level + 1) == 0) StoreItem.priceMultiplier = 1F;
                else if ((level + 1) == 1) StoreItem.priceMultiplier = .5F;

                break;
            case 26:

                Constants.checkpointsLeft = Constants.checkpointsLeft + 1;
                Prefs.put("check_point", "" + Constants.checkpointsLeft);

                break;
            // Item 33 maps to skin4 and 34 to skin5; the stored string is the item id, not the
            // style number.
            case 33:
                Skater.skinStyle = Skater.SkinStyle.skin4;
                Prefs.put("PLAYER_SKIN_STORAGE", "33");
                break;
            case 34:
                Skater.skinStyle = Skater.SkinStyle.skin5;
                Prefs.put("PLAYER_SKIN_STORAGE", "34");
                break;
            // Every hat item sets the cap colour from GameMain.hatsById using the item id itself.
            case 10:
            case 27:
            case 29:
            case 30:
            case 31:
            case 32:
                Skater.capColor = GameMain.hatsById.get(id);
                break;

            default:
                break;

        }
    }

    /**
     * upgrade runs before the effect, so level must already be the new level; fixed-price items
     * keep their level yet still get their effect applied.
     */
    public static void setCount(int id, int level) {
        getItem(id).upgrade();
        applyItemLevel(id, level);
    }

    /**
     * Billing-priced items go to the store service and finish later; all others are settled in
     * stars at once.
     */
    public static void purchase(int id, BasePopup callback) {
        if (items.get(id).showsIapPrice) {
            reportPurchase(id, callback);
        } else {
            processPurchase(id, callback);
        }
    }

    public static StoreItem getItem(int id) {
        return items.get(id);
    }

    /**
     * The result is 1 on success, -1 when no further level exists and -2 when stars are short.
     * Stars are spent before any callback hears of it; with a callback, the callback gets the
     * result and the level change is left to it. Without one, a success calls setCount with the
     * next level, so level -1 becomes 0.
     */
    public static void processPurchase(int id, BasePopup callback) {
        Log.log("Purchasing  item id = " + id);

        int result = canPurchase(id);

        StoreItem item = items.get(id);
        if (result == 1) {
            StarCounter.spendStars(item.getNextPrice());
        }
        if (callback != null) {
            callback.onDialogResult(result);
        } else if (result == 1) {
            setCount(id, item.getCurrentLevel() + 1);
        }
    }

    /**
     * The callback is stored even for ids with no case below, which then send no billing request.
     * Each case sends the same product name that productNameMap holds for that id.
     */
    public static void reportPurchase(int id, BasePopup callback) {
        purchaseCallback = callback;
        switch (id) {
            case 3:
                Billing.purchase("skin_3", "", getItem(id).isFixedPrice);
                break;
            case 11:
                Billing.purchase("unlimited_lives", "", getItem(id).isFixedPrice);
                break;
            case 21:
                Billing.purchase("star_doubler", "", getItem(id).isFixedPrice);
                break;
            case 24:
                Billing.purchase("second_chance", "", getItem(id).isFixedPrice);
                break;
            case 25:
                Billing.purchase("mega_sale", "", getItem(id).isFixedPrice);
                break;
            case 30:
                Billing.purchase("hat_2", "", getItem(id).isFixedPrice);
                break;
            case 32:
                Billing.purchase("hat_4", "", getItem(id).isFixedPrice);
                break;
            case 34:
                Billing.purchase("skin_5", "", getItem(id).isFixedPrice);
                break;
            case 201:
                Log.log("in remove Ads", (short) 1);
                Billing.purchase("remove_ads", "", getItem(id).isFixedPrice);
                break;
            case 202:
                Billing.purchase("star_pack_1", "", getItem(id).isFixedPrice);
                break;
            case 203:
                Billing.purchase("star_pack_2", "", getItem(id).isFixedPrice);
                break;
            case 204:
                Billing.purchase("star_pack_3", "", getItem(id).isFixedPrice);
                break;
            case 205:
                Billing.purchase("star_pack_4", "", getItem(id).isFixedPrice);
                break;
            case 207:
                Billing.purchase("combo_pack_1", "", getItem(id).isFixedPrice);
                break;
            case 208:
                Billing.purchase("combo_pack_2", "", getItem(id).isFixedPrice);
                break;
            case 209:
                Billing.purchase("combo_pack_3", "", getItem(id).isFixedPrice);
                break;
            case 210:
                Billing.purchase("star_pack_5", "", getItem(id).isFixedPrice);
                break;
            case 211:
                Billing.purchase("star_pack_6", "", getItem(id).isFixedPrice);
                break;
            case 212:
                Billing.purchase("star_pack_7", "", getItem(id).isFixedPrice);
                break;
            case 215:
                Billing.purchase("quick_pack", "", getItem(id).isFixedPrice);
                break;
        }
    }

    /**
     * A negative next price means the last level is reached; otherwise the balance is checked
     * against the price, which already includes priceMultiplier.
     */
    public static int canPurchase(int id) {
        int result = 1;
        int price = items.get(id).getNextPrice();
        if (price < 0) {
            Log.log("Can't upgrade further");
            result = -1;
        } else if (!StarCounter.hasStars(price)) {
            Log.log("insufficient Fruits");
            result = -2;
        }
        return result;
    }

    public static void creditFruits(int amount) {
        StarCounter.earnStars(amount);
    }

    /**
     * Returns the item's level, with -1 meaning never bought, not a quantity owned.
     */
    public static int getCount(int id) {
        return items.get(id).getCurrentLevel();
    }

    /**
     * "-1" marks item 13 and billing items at their last level. Other billing items show the
     * cached product text from Prefs, run through formatPrice, or an empty string if nothing is
     * cached. A fixed-price pack stays at level -1 with one price, so it always shows a price.
     * Star items show the next star price as a number.
     */
    public static String getPriceLabel(int id) {
        StoreItem item = items.get(id);
        String label;
        if (id == 13) {
            label = "-1";
        } else if (item.showsIapPrice) {
            StoreItem storedItem = getItem(id);
            if (storedItem.currentLevel + 1 >= storedItem.maxLevel) {
                label = "-1";
            } else {

                String productInfo = Prefs.get(productNameMap.get(id), null);
                if (productInfo == null) {
                    label = "";
                } else {
                    label = formatPrice(productInfo);
                }
            }
        } else if (id == 206) {
            label = "Free";
        } else if (id == 214) {
            label = " ";
        } else {
            label = item.getNextPrice() + "";
        }
        return label;
    }

    /**
     * The price is taken from its first digit onward, so a price field "$4.50" with currency "USD"
     * becomes " 4.5 USD"; with no digit the whole field is kept. A string with fewer than five
     * fields throws on the index lookup.
     */
    private static String formatPrice(String rawProduct) {
        // product fields are '@'-separated: title, productId, description, price, currency

        String[] fields = rawProduct.split("@");
        String priceString = fields[3];
        String currencyCode = fields[4];
        String parsedPrice = "";
        int index = 0;
        for (int i = 0; i < priceString.length(); i++) {
            if (Character.isDigit(priceString.charAt(i))) {
                index = i;
                break;
            }
        }
        parsedPrice += priceString.substring(index, priceString.length());

        parsedPrice = trimZeros(parsedPrice) + " " + currencyCode;
        return " " + parsedPrice;
    }

    /**
     * Scans back from the end to the first non-zero digit after the point: "12.50" gives "12.5"
     * and "60.00" drops the point to give "60"; a string without a point comes back unchanged.
     */
    private static String trimZeros(String priceString) {
        // strip trailing zeros after the decimal point

        int decimalIndex = priceString.indexOf(".");
        if (decimalIndex < 0) {
            return priceString;
        }
        String trimmedPrice;
        for (int i = priceString.length() - 1; i > decimalIndex; i--) {
            if (priceString.charAt(i) != '0') {
                return priceString.substring(0, i + 1);
            }
        }
        return priceString.substring(0, decimalIndex);
    }

    /**
     * Returns the third '@' field of the product string cached in Prefs, or an empty string when
     * none is stored.
     */
    public static String getDescription(int id) {
        String productString = Prefs.get(productNameMap.get(id), null);
        if (productString == null) return "";
        return productString.split("@")[2];
    }

    /**
     * Returns false for every id.
     */
    public static boolean isHidden(int id) {
        return false;
    }

    /**
     * Maps canPurchase to purchaseStates: -2 gives INSUFFICIENT_FUNDS (1), -1 gives PURCHASED (2)
     * and success gives CAN_BUY (0).
     */
    public static int getPurchaseStatus(int id) {
        int result = canPurchase(id);
        if (result == -2) return 1;
        if (result == -1) return 2;
        return 0;
    }

    /**
     * Index into itemTypes; the fixed-price test comes first, so a one-level fixed pack counts as
     * CONSUMABLE rather than ONE_TIME.
     */
    public static int getItemStatus(int id) {
        StoreItem item = items.get(id);
        if (item.isFixedPrice) {
            return 1;
        } else if (item.getMaxLevel() == 1) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Index into equipStates: only persistent items at their last level can be equipped, and
     * GameMain decides between EQUIPPED (1) and READY_TO_EQUIP (2).
     */
    public static int getEquipStatus(int id) {
        if (!items.get(id).isPersistent) {
            return 0;
        }
        if (canPurchase(id) == -1) {
            return GameMain.isItemEquipped(id) ? 1 : 2;
        } else {
            return 0;
        }
    }

    /**
     * sku must be a key in productIdMap, as the lookup is unboxed to int. A stored callback takes
     * precedence; otherwise quick_pack credits 1000 fruits directly and other products go to
     * PurchasePopup.fulfillPurchase. The purchase is finished with PurchaseManager only when
     * monitorActive is true, and dialogs are refreshed every time.
     */
    public static void onPurchaseComplete(String sku, PurchaseData purchase, boolean monitorActive) {
        int productId = productIdMap.get(sku);
        Log.log("IAP productId " + sku + " " + productId);


        if (purchaseCallback != null) {
            purchaseCallback.onDialogResult(1);
        } else if (sku.equalsIgnoreCase("quick_pack")) {
            creditFruits(1000);
        } else {
            PurchasePopup.fulfillPurchase(productId, false);
        }

        Log.log("Success for " + sku);

        if (monitorActive)
            PurchaseManager.finishPurchase(purchase);
        Dialogs.refresh();
    }

    /**
     * Replays every saved level through restoreItem, then takes skin and hat from GameMain rather
     * than from item levels.
     */
    public static void loadPurchases() {
        Object[] keys = items.keySet().toArray();
        itemCount = keys.length;
        Integer[] ids = new Integer[itemCount];
        for (int i = 0; i < itemCount; i++) {
            ids[i] = (Integer) keys[i];
            restoreItem(ids[i]);
        }
        Skater.skinStyle = GameMain.getCurrentSkin();
        Skater.capColor = GameMain.getCurrentHat();

    }

    public static void restoreItem(int itemId) {
        applyLevelEffects(itemId, items.get(itemId).getCurrentLevel());
    }

    /**
     * Unlike applyItemLevel this only reapplies state: lives are not added again and checkpoint
     * items reload the saved count from check_point with default 0, so restoring never repeats a
     * purchase's gain.
     */
    public static void applyLevelEffects(int id, int level) {
        switch (id) {
            case 4:
                Constants.gravityFactor = Constants.gravityScale[level + 1];
                break;
            case 9:
                Constants.checkpointBonus = Constants.bonusScores[level + 1];
                break;
            case 11:
                if ((level + 1) == 0) Constants.unlimitedLives = false;
                else if ((level + 1) == 1) Constants.unlimitedLives = true;
                break;
            case 21:
                if ((level + 1) == 0) Constants.doubleStars = false;
                else if ((level + 1) == 1) Constants.doubleStars = true;
                break;
            case 16:
                if ((level + 1) == 0) Constants.jumpsAllowed = 1;
                else Constants.jumpsAllowed = 2;
                break;
            case 20:
            case 22:
            case 26:
                Constants.checkpointsLeft = Integer.parseInt(Prefs.get("check_point", "0"));

                break;
            case 23:
                if ((level + 1) == 1) Constants.trophyBonus = Constants.trophyBonusStars;
                else if ((level + 1) == 0) Constants.trophyBonus = 0;
                break;
            case 24:

                if ((level + 1) == 0) Constants.secondChance = false;
                else if ((level + 1) == 1) Constants.secondChance = true;
                break;

            default:
                break;

        }
    }

    /**
     * One catalogue entry; currentLevel -1 means never bought, and maxLevel equals the number of
     * prices passed in.
     */
    public static class StoreItem {
        public boolean isPersistent;
        public int id;
        private int currentLevel;
        private int maxLevel;
        private int[] levelPrices;
        private boolean showsIapPrice = false;
        /**
         * Shared by every item and applied only when the next price is computed.
         */
        public static float priceMultiplier = 1F;
        public boolean isFixedPrice;

        /**
         * This constructor leaves showsIapPrice and isPersistent false; the other two set them
         * after delegating here.
         */
        public StoreItem(int id, boolean isFixedPrice, int... price) {
            this.id = id;
            levelPrices = price;
            currentLevel = Integer.parseInt(Prefs.get("STORE_ITEM_" + id, "-1"));
            maxLevel = levelPrices.length;
            this.isFixedPrice = isFixedPrice;
        }

        public StoreItem(int id, boolean isFixedPrice, boolean showsIapPrice, int... price) {
            this(id, isFixedPrice, price);
            this.showsIapPrice = showsIapPrice;
        }

        public StoreItem(int id, boolean isFixedPrice, boolean showsIapPrice, boolean isPersistant, int... price) {
            this(id, isFixedPrice, price);
            this.showsIapPrice = showsIapPrice;
            isPersistent = isPersistant;
        }

        /**
         * Prices 200, 300, 500, 800, 1200 at level -1 give 200, or 100 with a multiplier of 0.5;
         * at level 4 the result is -1. The cast truncates any fraction.
         */
        public int getNextPrice() {
            if (currentLevel + 1 >= maxLevel) return -1;
            return (int) (levelPrices[currentLevel + 1] * priceMultiplier);
        }

        /**
         * Fixed-price items keep their level and save nothing. Others rise one level, clamped at
         * maxLevel - 1, and the level is saved under STORE_ITEM_ plus the id.
         */
        public void upgrade() {
            if (!isFixedPrice) {
                currentLevel++;
                if (currentLevel >= maxLevel) currentLevel = maxLevel - 1;
                Prefs.put("STORE_ITEM_" + id, "" + currentLevel);
            }
        }

        public int getCurrentLevel() {
            return currentLevel;
        }

        public int getMaxLevel() {
            return maxLevel;
        }
    }

    /**
     * Links combo pack ids 207 to 209 to these arrays by reference, so changing a tier array also
     * changes what the map returns.
     */
    public static class ComboPackTiers {
        public static int[] priceTier1 = {500, 2, 18, 20};
        public static int[] priceTier2 = {2000, 3, 32, 19, 22, 27};
        public static int[] priceTier3 = {4000, 34, 1, 11, 31, 30, 22};
        public static HashMap<Integer, int[]> comboTiers = new HashMap<>();

        public static void registerComboTiers() {
            comboTiers.put(207, priceTier1);
            comboTiers.put(208, priceTier2);
            comboTiers.put(209, priceTier3);

        }
    }
}
