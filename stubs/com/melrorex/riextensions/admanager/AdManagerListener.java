// Stand-in for the maker's ads library (not served): the callbacks of an ad placement.
package com.melrorex.riextensions.admanager;

public interface AdManagerListener {
    void onAdShown();

    void onAdStarted(String id);

    void onAdClicked(String id);

    void onAdClosed();

    void onRewardGranted();

    void onAdLoaded();
}
