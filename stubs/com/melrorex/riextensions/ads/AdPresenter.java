// Stand-in for the maker's ads and analytics library (not served): an analytics sink that writes
// the event name and all its values to Android's log.
package com.melrorex.riextensions.ads;

import com.melrorex.riextensions.utilities.Parameters;

public class AdPresenter {
    public static void showAd(String event, Parameters params, boolean showNoInternetIfAnyAdFails) {
        android.util.Log.i("AdPresenter", event + (params == null ? "" : " " + params));
    }
}
