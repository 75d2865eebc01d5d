// Stand-in for the maker's billing library (not served): one product's details from the store.
package com.melrorex.riextensions.iap;

public class IapProduct {
    public String productId;
    private String details;

    public String getDetails() {
        return details;
    }
}
