// Stand-in for the ad network's SDK (not rebuilt): only what the app calls; it contacts nothing.
package com.facebook.ads;

/** Callbacks of an ad's load and use. */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
