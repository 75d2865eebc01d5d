// Stand-in for the maker's billing library (not served; no store here): every purchase ends
// unpaid. Only a test's own markPaid call answers a requested sku as paid.
package com.melrorex.riextensions.iap;

import com.badlogic.gdx.Gdx;
import com.melrorex.riextensions.billing.api.listener.PurchaseListener;
import com.melrorex.riextensions.utilities.PurchaseResult;

import java.util.HashSet;

public class PurchaseManager {
    private static PurchaseListener listener;
    private static final HashSet<String> requested = new HashSet<>();

    public static void setListener(PurchaseListener l) {
        listener = l;
    }

    public static synchronized void purchase(String sku, String payload, boolean consumable) {
        requested.add(sku);
        answer(new PurchaseResult(sku, false, null));
    }

    // For tests only: the store's answer when the player has paid for a requested sku.
    public static synchronized void markPaid(String sku) {
        if (requested.remove(sku)) answer(new PurchaseResult(sku, true, new PurchaseData()));
    }

    public static void finishPurchase(PurchaseData data) {}

    private static void answer(final PurchaseResult result) {
        final PurchaseListener l = listener;
        if (l != null) Gdx.app.postRunnable(() -> l.onPurchaseResult(result));
    }
}
