// Stand-in for the Facebook ad network's native ad view: only its view types (Type) are used.
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }
}
