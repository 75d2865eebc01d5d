// Stand-in for the maker's billing library (not served): the receipt of a paid purchase.
package com.melrorex.riextensions.iap;

public class PurchaseData {
}
