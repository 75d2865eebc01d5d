/*
 * A writable static ads switch, read through areAdsDisabled; tests set it directly.
 */
package com.melrorex.util;

/**
 * Build-time switches of the game.
 */
public class FeatureFlags {

    public static boolean adsDisabled = false;

    public static boolean areAdsDisabled() {
        return adsDisabled;
    }
}
