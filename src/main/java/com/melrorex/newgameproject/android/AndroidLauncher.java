/*
 * Builds a key–value parameter set for the extensions library (ad unit ids, service keys, package
 * names and a build type), starts analytics, and installs a RelativeLayout as the content view.
 * That layout is handed to Extensions.init and then receives the libGDX game view, which runs a
 * GameHost backed by an AndroidPlatform bound to this activity. A hidden +1 button is layered
 * above the game and pointed at the store listing on each resume. Lifecycle, back-key and
 * activity-result callbacks are forwarded to Extensions, and most of them also set the default
 * locale back to English.
 */
package com.melrorex.newgameproject.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdmobUtils;
import com.google.android.gms.plus.PlusOneButton;
import com.melrorex.core.GameHost;
import com.melrorex.util.Log;
import com.melrorex.riextensions.Extensions;
import com.melrorex.riextensions.utilities.Parameters;
import com.melrorex.tilemap.GameManager;

import java.util.Locale;

public class AndroidLauncher extends AndroidApplication
{
    /**
     * These are static so other classes can reach the button. They stay null until onCreate sets
     * them, and stay null if creating the button throws. onDestroy drops the button again.
     */
    public static PlusOneButton plusOneButton;
    public static RelativeLayout.LayoutParams plusOneParams;
    /**
     * The libGDX listener that runs the game; it is created in onCreate and is never replaced.
     */
    GameHost gameHost;
    /**
     * The root view shared by the extensions library, the game view and the +1 button.
     */
    RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every entry must be in place before Extensions.init reads the set further down in
        // onCreate.
        Parameters msgbox = new Parameters();
        // Admobs params
        msgbox.put("admob_start", AdmobUtils.ID("6D5B675589158A96749FB36014A4EABC677ACFEFEF6703DEE111948ACB0BE5059881762A8E18D2AC"));
        msgbox.put("admob_middle", AdmobUtils.ID("6D5B675589158A96749FB36014A4EABC677ACFEFEF6703DEE111948ACB0BE5059881762A8E18D2AC"));
        msgbox.put("admob_end", AdmobUtils.ID("6D5B675589158A96749FB36014A4EABC677ACFEFEF6703DEE111948ACB0BE5059881762A8E18D2AC"));
        // These values go through AdmobUtils.ID before they are stored, and the three interstitial
        // slots all get the same argument.
        msgbox.put("admobVideo_unitID", AdmobUtils.ID("6D5B675589158A96749FB36014A4EABC677ACFEFEF6703DE4EEAC208E98980D682BA80EB0753F5CF"));

        // Facebook Params
        msgbox.put("facebook_start", "YOUR_FACEBOOK_START_PLACEMENT_ID");
        msgbox.put("facebook_middle", "YOUR_FACEBOOK_MIDDLE_PLACEMENT_ID");
        msgbox.put("facebook_end", "YOUR_FACEBOOK_END_PLACEMENT_ID");

        //Flurry Params
        msgbox.put("flurry_key", "YOUR_FLURRY_KEY");

        //unity params
        msgbox.put("unity_key", AdmobUtils.ID("6E4BC3FB6F316590"));
        msgbox.put("unity_start", "start");
        msgbox.put("unity_middle", "middle");
        msgbox.put("unity_end", "end");
        msgbox.put("unityVideo_video", "rewardedVideo");

        //chartboost Params
        msgbox.put("chartboostVideo_key", "YOUR_CHARTBOOST_APP_ID");
        msgbox.put("chartboostVideo_signature", "YOUR_CHARTBOOST_APP_SIGNATURE");

        //InApp purchase public key
        msgbox.put("iap_publickey", "YOUR_IAP_PUBLIC_KEY");
        msgbox.put("applicationPackage", getApplicationContext().getPackageName());
        // Gives the launcher's fully qualified class name,
        // com.melrorex.newgameproject.android.AndroidLauncher.
        msgbox.put("mainActivityPackage", getClass().getPackage().getName() + "." + getClass().getSimpleName());

        // Native ad keys
        msgbox.put("admob_nativeAd_key", AdmobUtils.ID("6D5B675589158A96749FB36014A4EABC677ACFEFEF6703DE34745CD66E59206C6CA4786DFE6116D7"));
        msgbox.put("facebook_NativeAd_key", "YOUR_FACEBOOK_NATIVE_AD_PLACEMENT_ID");

        // set the Build type
        msgbox.put("buildType", "playStore_yahooAds_Skater_fix");

        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        layout = new RelativeLayout(this);
        // The layout becomes the content view before Extensions.init gets it, so the library works
        // with a view that is already attached.
        setContentView(layout);
        Extensions.init(this, msgbox, layout);

        //set default language to english
        Locale.setDefault(Locale.ENGLISH);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // The accelerometer is on and the compass is off; immersive mode hides the system bars
        // while the game runs.
        config.useAccelerometer = true;
        config.useCompass = false;
        config.useImmersiveMode = true;
        gameHost = new GameHost(new AndroidPlatform(this));
        // initializeForView returns the game view instead of setting it as the content, so it has
        // to be added to the layout by hand.
        View gameView = initializeForView(gameHost, config);
        layout.addView(gameView);
        // add the +1 button programmatically.
        try
        {
            plusOneButton = new PlusOneButton(this);
            plusOneButton.setAnnotation(1);
            plusOneButton.setSize(3);
            // GONE means the button takes no space and is not drawn until some other code changes
            // its visibility.
            plusOneButton.setVisibility(View.GONE);
            plusOneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // It is added after the game view, so it is drawn on top of it.
            layout.addView(plusOneButton, plusOneParams);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The game manager may not exist yet. postRunnable runs onBackKey on the game's render
        // thread, and super.onBackPressed is never called, so the default back handling that would
        // finish the activity is skipped.
        if (GameManager.instance != null)
            postRunnable(GameManager.instance::onBackKey);
        Extensions.onBackPressed(null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            String playStore_link = "https://market.android.com/details?id=" + getApplicationContext().getPackageName();
            // Runs on every resume; if the button was never created, the resulting exception is
            // caught and printed.
            plusOneButton.initialize(playStore_link, 0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.log("foreground");
        Extensions.onResume(null);
        // The default is set again after each forwarded callback, so it is English once that
        // callback returns.
        Locale.setDefault(Locale.ENGLISH);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.log("background");
        Extensions.onPause(null);
        Locale.setDefault(Locale.ENGLISH);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The static button holds this activity; a newer activity's button is kept.
        if (plusOneButton != null && plusOneButton.getContext() == this)
            plusOneButton = null;
        Extensions.onDestroy(null);
        Locale.setDefault(Locale.ENGLISH);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        try
        {
            // Exceptions from the superclass are printed and swallowed, so a focus change never
            // throws out of this method.
            super.onWindowFocusChanged(hasFocus);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        super.onActivityResult(requestCode, responseCode, intent);
        // The codes and the intent are passed to Extensions unchanged, after the superclass has
        // handled them.
        Extensions.onActivityResult(requestCode, responseCode, intent);
        Locale.setDefault(Locale.ENGLISH);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Extensions.onStop();
        Locale.setDefault(Locale.ENGLISH);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Extensions.onStart();
        Locale.setDefault(Locale.ENGLISH);
    }
}
