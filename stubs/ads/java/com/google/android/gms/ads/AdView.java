/*
 * STAND-IN for the mobile-ads SDK, which is not served: a plain, empty view, as a banner with no
 * ad to show is.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad is served here, so nothing loads. */
    public void loadAd(AdRequest request) {
    }
}
