// Stand-in for the Facebook ad network's settings: a(hash) would name a test device; nothing to do here.
package com.facebook.ads;

public class f {
    public static void a(String deviceHash) {
    }
}
