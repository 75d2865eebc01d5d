// Stand-in for the maker's billing library (not served): the purchase callbacks.
package com.melrorex.riextensions.billing.api.listener;

import com.melrorex.riextensions.utilities.PurchaseResult;

public interface PurchaseListener {
    void onPurchaseResult(PurchaseResult result);

    void onRestoreComplete();
}
