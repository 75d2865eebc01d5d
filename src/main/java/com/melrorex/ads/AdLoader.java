package com.melrorex.ads;

import com.badlogic.gdx.Gdx;
import com.melrorex.game.GameMain;
import com.melrorex.riextensions.admanager.AdManager;
import com.melrorex.riextensions.iap.PurchaseManager;

/**
 * Static helpers that wrap AdManager and gate each call on GameMain.adsDisabled.
 */
public abstract class AdLoader
{
    /**
     * Requests the placement and reports the outcome to GameMain from a background poller. It does
     * nothing while adsDisabled is set.
     */
    public static void loadWhenReady(final String placementId)
    {
        if (!GameMain.adsDisabled)
        {
            AdManager.loadAd(placementId);
            //poll the ad state in the background while it loads.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The loop ends when the placement is ready, which reports completed, or when
                    // it is neither ready nor loading, which reports failed. An interrupted sleep
                    // just polls again.
                    while (!isReady(placementId))
                    {
                        if (isLoading(placementId))
                        {
                            //still loading. Try again in 2 seconds.
                            try
                            {
                                Thread.sleep(2000);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        } else
                        {
                            //failed loading.
                            Gdx.app.postRunnable(() -> GameMain.onAdDownloadFailed(placementId));
                            return;
                        }
                    }
                    //loading complete.
                    Gdx.app.postRunnable(() -> GameMain.onAdDownloadCompleted(placementId));
                }
            }).start();
        }
    }

    /**
     * With adsDisabled false every placement is forwarded. With it set, only video1 and video2 are
     * dismissed.
     */
    public static void dismissAd(String placementId)
    {
        if (!GameMain.adsDisabled || placementId == "video1" || placementId == "video2")
        {
            AdManager.dismissAd(placementId);
        }
    }

    public static boolean isLoading(String placementId)
    {
        return AdManager.isLoading(placementId);
    }

    /**
     * This also drives the poller in loadWhenReady. A false here while the placement is not
     * loading is reported as a failed download.
     */
    public static boolean isReady(String placementId)
    {
        //while the flag is set, only the video placements can be ready
        if (GameMain.adsDisabled && placementId != "video1" && placementId != "video2")
        {
            return false;
        } else
        {
            return AdManager.isReady(placementId);
        }
    }

    public static void showAd(String placementId)
    {
        AdManager.showAd(placementId);
    }

    /**
     * Registers the game for the ad and purchase callbacks.
     */
    public static void register(GameMain adLoadCompletionListener)
    {
        AdManager.setListener(adLoadCompletionListener);
        PurchaseManager.setListener(adLoadCompletionListener);
    }
}
