// Stand-in for the maker's extension library (not served): asks Android's ConnectivityManager
// through the context given to Extensions.init.
package com.melrorex.riextensions.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrorex.riextensions.Extensions;

public class DeviceUtils {
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Extensions.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
