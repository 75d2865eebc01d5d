// Stand-in for libGDX's AndroidApplicationConfiguration (gdx-backend-android): only the three
// switches the launcher sets, under the names it writes them (accelerometer, compass, immersive).
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public boolean h, j, r;
}
