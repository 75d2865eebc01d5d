// Stand-in for the Flurry analytics SDK (not served): a session start with nowhere to report.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    /**
     * Does nothing here, while Flurry's init starts the SDK reporting under the key.
     */
    public static void init(Context context, String apiKey) {}
}
