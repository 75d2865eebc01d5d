package com.melrorex.ads;

import com.melrorex.core.AdListener;
import com.melrorex.riextensions.ads.AdPresenter;
import com.melrorex.riextensions.utilities.Parameters;

public class AdBridge
{
    /**
     * adListener only decides whether a fresh empty Parameters or null is passed on. The listener
     * itself is not handed to AdPresenter.
     */
    public static void showAd(String placementId, AdListener adListener, boolean showNoInternetIfAnyAdFails)
    {
        Parameters bUtils = new Parameters();
        if (adListener != null)
            AdPresenter.showAd(placementId, bUtils, showNoInternetIfAnyAdFails);
        else
            AdPresenter.showAd(placementId, null, showNoInternetIfAnyAdFails);
    }
}
