// Stand-in for the maker's ads library (not served; no ad network here): a placement is ready once
// cached or loaded; showing one reports shown, the reward for a video, and closed, on the game
// thread. While ads are disabled only the video placements become ready.
package com.melrorex.riextensions.admanager;

import com.badlogic.gdx.Gdx;

import java.util.HashSet;

public class AdManager {
    private static AdManagerListener listener;
    private static final HashSet<String> ready = new HashSet<>();
    private static boolean disabled;

    public static void setListener(AdManagerListener l) {
        listener = l;
    }

    private static boolean isVideo(String id) {
        return id.equals("video1") || id.equals("video2");
    }

    public static synchronized void loadAd(String id) {
        ready.add(id);
        if (listener != null) Gdx.app.postRunnable(listener::onAdLoaded);
    }

    public static void cacheAd(String id) {
        loadAd(id);
    }

    public static synchronized boolean isReady(String id) {
        return ready.contains(id) && (!disabled || isVideo(id));
    }

    public static boolean isLoading(String id) {
        return false;
    }

    public static boolean isAdAvailable(String id) {
        return isReady(id);
    }

    public static synchronized void showAd(String id) {
        if (!isReady(id)) return;
        ready.remove(id);
        final AdManagerListener l = listener;
        if (l == null) return;
        Gdx.app.postRunnable(() -> {
            l.onAdShown();
            if (isVideo(id)) l.onRewardGranted();
            l.onAdClosed();
        });
    }

    public static void dismissAd(String id) {}

    public static synchronized void disableAds() {
        disabled = true;
    }

    public static synchronized void enableAds() {
        disabled = false;
    }
}
