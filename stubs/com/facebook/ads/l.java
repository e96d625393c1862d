// Stand-in for the Facebook ad network's interstitial: a() loads nothing and reports onError on the main thread; b() is false.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class l implements a_2 {
    private n listener;

    public l(Context context, String placementId) {
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new c_2());
            }
        });
    }

    public void a(n listener) {
        this.listener = listener;
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
