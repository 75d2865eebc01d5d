// Stand-in for the maker's ads, billing and game-services library (not served): keeps the
// activity's context for DeviceUtils; the lifecycle calls have nothing to forward to.
package com.melrorex.riextensions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.melrorex.riextensions.utilities.Parameters;

public class Extensions {
    public static Context context;

    public static void init(Context context, Parameters params, ViewGroup layout) {
        Extensions.context = context;
    }

    public static void onBackPressed(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static void onDestroy(Activity activity) {}

    public static void onActivityResult(int requestCode, int responseCode, Intent intent) {}

    public static void onStop() {}

    public static void onStart() {}
}
