/*
 * STAND-IN for the mobile-ads SDK, which is not served: only the members AdHelper uses.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
