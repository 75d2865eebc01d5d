// Stand-in for Google Play services' +1 button (a withdrawn service, not served): a plain
// FrameLayout that keeps what it is given.
package com.google.android.gms.plus;

import android.content.Context;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
    public int annotation, size, activityRequestCode;
    public String url;

    public PlusOneButton(Context context) {
        super(context);
    }

    public void setAnnotation(int annotation) {
        this.annotation = annotation;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * This only stores the values, while the Play services button uses them to load and show its
     * +1 state.
     */
    public void initialize(String url, int activityRequestCode) {
        this.url = url;
        this.activityRequestCode = activityRequestCode;
    }
}
