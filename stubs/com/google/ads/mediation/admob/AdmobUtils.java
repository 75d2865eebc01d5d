// Stand-in for the ad network helper the launcher names (not served): hands the id on as it is
// given; nothing is decoded.
package com.google.ads.mediation.admob;

public class AdmobUtils {
    public static String ID(String id) {
        return id;
    }
}
