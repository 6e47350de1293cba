/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads), which no package
 * registry serves: an empty view that layouts can inflate. It shows no ad and makes no network
 * call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
