// Stand-in for the maker's game-services library (not served; no sign-in here): the player is
// never signed in, so calls are accepted, noted in Android's log, and show nothing.
package com.melrorex.riextensions.games;

public class GpgsClient {
    public interface GameListener {
        void onDeepLink(String value);

        void onPlayerStats(PlayerStats stats);
    }

    private static void notSignedIn(String call) {
        android.util.Log.i("GpgsClient", "not signed in: " + call);
    }

    public static void submitScore(String leaderboard, int score) {
        notSignedIn("submitScore " + leaderboard + " " + score);
    }

    public static void unlockAchievement(String id) {
        notSignedIn("unlockAchievement " + id);
    }

    public static void showLeaderboard(String id) {
        notSignedIn("showLeaderboard " + id);
    }

    public static void dismissDeepLink(String value) {
        notSignedIn("dismissDeepLink " + value);
    }
}
