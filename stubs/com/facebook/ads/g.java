// Stand-in for the Facebook ad network's banner sizes: c is the one banner size the app asks for.
package com.facebook.ads;

public class g {
    public static final g c = new g();
}
