// Stand-in for the Facebook ad network's settings: addTestDevice(hash) would name a test device; nothing to do here.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
