// Stand-in for the Facebook ad network's banner sizes: BANNER_HEIGHT_50 is the one banner size the app asks for.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
