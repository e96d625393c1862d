// Stand-in for the Facebook ad network's native ads scroll view: an empty view (never made, as no ads load).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class v extends View {
    public v(Context context, y manager, w.a_2 type) {
        super(context);
    }
}
