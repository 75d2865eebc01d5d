// Stand-in for the maker's billing library (not served): the outcome of one purchase request.
package com.melrorex.riextensions.utilities;

import com.melrorex.riextensions.iap.PurchaseData;

public class PurchaseResult {
    public String sku;
    public boolean success;
    public PurchaseData data;

    public PurchaseResult(String sku, boolean success, PurchaseData data) {
        this.sku = sku;
        this.success = success;
        this.data = data;
    }
}
