// Stand-in for the ad network's SDK (not rebuilt): only what the app calls; it contacts nothing.
package com.facebook.ads;

/** Why an ad failed to load; the stand-in never reports one. */
public class AdError {
}
