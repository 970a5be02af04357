/*
 * STAND-IN for the mobile-ads SDK, which is not served: only the members AdHelper uses. It
 * behaves as the SDK does with no ad to give: requests load nothing and the banner stays empty.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
