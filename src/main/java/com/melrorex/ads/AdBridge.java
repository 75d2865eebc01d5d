package com.melrorex.ads;

import com.melrorex.util.AdListener;
import com.melrorex.riextensions.ads.AdPresenter;
import com.melrorex.riextensions.utilities.Parameters;

public class AdBridge
{
    /**
     * Hands the event name, each key and value of the map (as text) and the flag to AdPresenter;
     * without a map, null is passed on.
     */
    public static void logEvent(String placementId, AdListener adListener, boolean showNoInternetIfAnyAdFails)
    {
        Parameters bUtils = new Parameters();
        if (adListener != null)
        {
            Object[] keys = adListener.keys();
            for (int i = 0; i < keys.length; i++)
                bUtils.put(String.valueOf(keys[i]), String.valueOf(adListener.get(keys[i])));
            AdPresenter.showAd(placementId, bUtils, showNoInternetIfAnyAdFails);
        }
        else
            AdPresenter.showAd(placementId, null, showNoInternetIfAnyAdFails);
    }
}
