// Stand-in for the Facebook ad network's banner view: a() loads nothing and reports onError on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class h extends View implements a_2 {
    private d listener;

    public h(Context context, String placementId, g size) {
        super(context);
    }

    public void setAdListener(d listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new c_2());
            }
        });
    }
}
