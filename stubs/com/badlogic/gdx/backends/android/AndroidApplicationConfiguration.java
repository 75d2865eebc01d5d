// Stand-in for libGDX's AndroidApplicationConfiguration (gdx-backend-android): only the three
// switches the launcher sets.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    /**
     * All three start false here, while libGDX starts useAccelerometer and useCompass true.
     */
    public boolean useAccelerometer, useCompass, useImmersiveMode;
}
