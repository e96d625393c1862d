// Stand-in for the Facebook ad network's native ads manager: a(flags) loads nothing and reports onAdError on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class y {
    private a_2 listener;

    public y(Context context, String placementId, int count) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(t.b_2 flags) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdError(new c_2());
            }
        });
    }

    public interface a_2 {
        void onAdsLoaded();

        void onAdError(c_2 error);
    }
}
