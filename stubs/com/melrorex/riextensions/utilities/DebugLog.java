// Stand-in for the maker's extension library (not served): its debug log, on Android's log.
package com.melrorex.riextensions.utilities;

public class DebugLog {
    public static void log(String message) {
        android.util.Log.d("DebugLog", message);
    }
}
