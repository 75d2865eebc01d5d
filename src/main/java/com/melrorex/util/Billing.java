/*
 * Opens the wait box, then starts the request with the IAP extension's PurchaseManager, written in
 * full because tilemap's class of the same name is imported.
 */
package com.melrorex.util;

import com.melrorex.tilemap.PurchaseManager;

/**
 * Asks the billing service for an in-app product. Its answer comes back to
 * tilemap.PurchaseManager.onPurchaseResult; until then a wait box covers the screen.
 */
public class Billing {

    public static void purchase(String sku, String payload, boolean consumable) {
        PurchaseManager.open();
        // The box is opened before the request is sent, so it is already listed when an answer
        // resets the list.
        com.melrorex.riextensions.iap.PurchaseManager.purchase(sku, payload, consumable);
    }
}
