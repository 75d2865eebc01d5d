// Stand-in for the maker's extension library (not served): its hook on button clicks, with
// nothing behind it here.
package com.melrorex.riextensions.hooks;

public class ButtonHooks {
    public static void onButtonClicked() {}
}
