// Stand-in for the Facebook ad network's interstitial: loadAd() loads nothing and reports onError on the main thread; isAdLoaded() is false.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new AdError());
            }
        });
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing; the SDK's show() displays a loaded interstitial.
     */
    public void show() {
    }
}
