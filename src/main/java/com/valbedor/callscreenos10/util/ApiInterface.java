/*
 * Declares four form-encoded POST endpoints, each relative to the base URL of the Retrofit client
 * that creates the interface and each sending a token field; the Gson converter turns each
 * response body into Ad, AdType or Theme.
 */
package com.valbedor.callscreenos10.util;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

import com.valbedor.callscreenos10.gs.Ad;
import com.valbedor.callscreenos10.gs.AdType;
import com.valbedor.callscreenos10.gs.Theme;

public interface ApiInterface {

    /**
     * limit travels as a string form field, like every other parameter here.
     */
    @FormUrlEncoded
    @POST("getads/")
    Call<Ad> getAds(@Field("token") String token, @Field("adType") String adType, @Field("package") String packageName, @Field("limit") String limit);


    /**
     * Counting an ad also returns its reply parsed as Ad.
     */
    @FormUrlEncoded
    @POST("countads/")
    Call<Ad>  setCount(@Field("token") String  token, @Field("adid") String  adId);


    @FormUrlEncoded
    @POST("getadstype/")
    Call<AdType> GetAdsType(@Field("token") String token);


    @FormUrlEncoded
    @POST("getNewThemes/")
    Call<Theme> getThemes(@Field("token") String token, @Field("package") String packageName, @Field("limit") String limit);

}
