package com.valbedor.callscreenos10.util;

import android.content.Context;

import c.a.a.a_2;
import c.m;

import com.google.a.f;
import com.google.a.g;

public class ApiClientAds {

    private static m retrofit = null;
    private static f gson = new g().a().b();

    /**
     * Built on the first call and cached. Later calls return the same instance even if the stored
     * ad address changes.
     */
    public static m getAdClient(Context context) {
        if (retrofit == null) {
            retrofit = new m.a_2()
                    .a(Preferences.getADWebService(context))
                    .a(a_2.a(gson))
                    .a();
        }
        return retrofit;
    }

}
