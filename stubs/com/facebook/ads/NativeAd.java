// Stand-in for the Facebook ad network's native ad: only its media cache flags (MediaCacheFlag) are used.
package com.facebook.ads;

public class NativeAd {
    public enum MediaCacheFlag {
        ALL
    }
}
