/*
 * Tracks open purchase requests in a static list. Billing.purchase opens one, and while the list
 * is not empty, render dims the screen and shows the wait text, and handlesTouch claims every
 * touch. Any purchase answer or restore clears all of them at once, whichever request it belongs
 * to. Only a successful purchase is passed on to Store.onPurchaseComplete.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.melrorex.riextensions.utilities.PurchaseResult;
import com.melrorex.store.Store;
import com.melrorex.util.Image;

/**
 * The open in-app purchase requests, each shown as a "Please wait..." box over the screen that
 * takes the touches until billing answers. A paid answer goes to the store.
 */
public class PurchaseManager {
    public static final Array<PurchaseManager> dialogs = new Array<>();
    // The latest request's box.
    public static PurchaseManager instance;

    public static void open() {
        instance = new PurchaseManager();
        dialogs.add(instance);
    }

    public void close() {
        // Removal compares by identity, so only this box goes.
        dialogs.removeValue(this, true);
        if (instance == this) {
            instance = null;
        }
    }

    public static void render(PolygonSpriteBatch b) {
        if (dialogs.size > 0) {
            // Black at alpha 150 of 255 dims the screen without hiding it.
            Image.fillRect(b, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 150);
            Image.drawText(b, "Please wait...", GameManager.screenWidth / 2 - Image.textWidth("Please wait...") / 2,
                    GameManager.screenHeight / 2, 255, 255, 255, 255);
        }
    }

    public static boolean handlesTouch(int x, int y) {
        // The point is not tested; any open box takes all touches.
        return dialogs.size > 0;
    }

    public static void reset() {
        dialogs.clear();
        instance = null;
    }

    public static void onPurchaseResult(PurchaseResult result) {
        // Cleared before the store is told, so the overlay is gone whatever the result.
        reset();
        if (result.success) {
            Store.onPurchaseComplete(result.sku, result.data, true);
        }
    }

    public static void onRestoreComplete() {
        reset();
    }
}
