// Stand-in for the maker's billing library (not served): no store serves product details, so the
// game keeps its own catalog.
package com.melrorex.riextensions.iap;

public class IapService {
    public static IapProduct[] getProducts(String[] productIds) {
        return new IapProduct[0];
    }
}
