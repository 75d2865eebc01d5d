package com.melrorex.ads;

import java.util.HashMap;
import com.melrorex.riextensions.ads.AdPresenter;
import com.melrorex.riextensions.utilities.Parameters;

public class AdBridge
{
    /**
     * Hands the event name, each key and value of the map (as text) and the flag to AdPresenter;
     * without a map, null is passed on.
     */
    public static void logEvent(String eventName, HashMap params, boolean showNoInternetIfAnyAdFails)
    {
        Parameters parameters = new Parameters();
        if (params != null)
        {
            Object[] keys = params.keySet().toArray();
            for (int i = 0; i < keys.length; i++)
                parameters.put(String.valueOf(keys[i]), String.valueOf(params.get(keys[i])));
            AdPresenter.showAd(eventName, parameters, showNoInternetIfAnyAdFails);
        }
        else
            AdPresenter.showAd(eventName, null, showNoInternetIfAnyAdFails);
    }
}
