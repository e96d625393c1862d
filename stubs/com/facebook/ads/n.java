// Stand-in for the Facebook ad network's interstitial listener: only onError is ever called.
package com.facebook.ads;

public interface n extends d {
    void onInterstitialDisplayed(a_2 ad);

    void onInterstitialDismissed(a_2 ad);
}
