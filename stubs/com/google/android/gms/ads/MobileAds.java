// Stand-in for the Google ad network's set-up call: does nothing, no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
