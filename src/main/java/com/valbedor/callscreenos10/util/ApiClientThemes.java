/*
 * Builds one Retrofit instance lazily on the first call, using the theme web-service base URL
 * stored in Preferences and a lenient Gson converter, and returns that same instance afterwards.
 */
package com.valbedor.callscreenos10.util;

import android.content.Context;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ApiClientThemes {
    private static Retrofit retrofit = null;
    private static Gson gson = new GsonBuilder().setLenient().create();

    /**
     * Needs setValbeDorCallThemeWebService to have run first, since baseUrl rejects null; later
     * changes to the stored URL never reach this client.
     */
    public static Retrofit getThemeClient(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Preferences.getValbeDorCallThemeWebService(context))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}
