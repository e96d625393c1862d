// Stand-in for the Google ad network's banner listener: never called, since no ad is ever loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
