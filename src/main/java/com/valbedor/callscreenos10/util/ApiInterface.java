package com.valbedor.callscreenos10.util;

import c.b.c_2;
import c.b.e;
import c.b.o;
import c.b_2;

import com.valbedor.callscreenos10.gs.Ad;
import com.valbedor.callscreenos10.gs.AdType;
import com.valbedor.callscreenos10.gs.Theme;

/**
 * Every request sends the stored token first. Numeric values such as limit and the ad id are
 * passed as strings.
 */
public interface ApiInterface {

    @e
    @o(a="getads/")
    b_2<Ad> getAds(@c_2(a = "token") String token, @c_2(a = "adType") String adType, @c_2(a = "package") String packageName, @c_2(a = "limit") String limit);


    @e
    @o(a="countads/")
    b_2<Ad>  setCount(@c_2(a = "token") String  token, @c_2(a = "adid") String  adId);


    @e
    @o(a="getadstype/")
    b_2<AdType> GetAdsType(@c_2(a = "token") String token);


    @e
    @o(a="getNewThemes/")
    b_2<Theme> getThemes(@c_2(a = "token") String token, @c_2(a = "package") String packageName, @c_2(a = "limit") String limit);

}
