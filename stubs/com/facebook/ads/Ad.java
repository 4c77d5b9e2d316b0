// Stand-in for the ad network's SDK (not rebuilt): only what the app calls; it contacts nothing.
package com.facebook.ads;

/** An ad as the listener's callbacks name it. */
public interface Ad {
}
