// Stand-in for the Google Mobile Ads SDK (README): no ad is ever served.
package com.google.android.gms.ads.initialization;

/**
 * Lacks getAdapterStatusMap, unlike the SDK.
 */
public interface InitializationStatus {
}
