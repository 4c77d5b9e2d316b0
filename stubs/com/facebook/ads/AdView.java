// Stand-in for the ad network's SDK (not rebuilt): only what the app calls; it contacts nothing.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A banner shown as a plain labelled bar of the given height. */
public class AdView extends TextView implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    /** Loading fetches nothing: the bar is the ad, so the load succeeds at once. */
    public void loadAd(AdViewLoadConfig config) {
        if (config.listener != null)
            config.listener.onAdLoaded(this);
    }

    public void destroy() {
    }

    /** What a load reports to; it is its own builder. */
    public static class AdViewLoadConfig {

        AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
