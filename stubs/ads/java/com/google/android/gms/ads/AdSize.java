/*
 * STAND-IN for the mobile-ads SDK, which is not served: only the members AdHelper uses.
 */
package com.google.android.gms.ads;

public class AdSize {

    /** The 320 x 50 dp banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
