// Stand-in for the Facebook ad network's ad listener: only onError is ever called.
package com.facebook.ads;

public interface d {
    void onError(a_2 ad, c_2 error);

    void onAdLoaded(a_2 ad);

    void onAdClicked(a_2 ad);

    void onLoggingImpression(a_2 ad);
}
