// Stand-in for the ad network's banner view (com.google.android.gms.ads.AdView), which no
// registry serves here. It is an empty view that a layout can hold; it serves no ad, so its
// listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Asks for a banner; no ad is ever served. */
    public void loadAd(AdRequest request) {
    }
}
