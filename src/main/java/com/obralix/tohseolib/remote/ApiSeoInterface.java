/*
 * Declares the single GET request Retrofit builds, sending app_id and type as query parameters and
 * parsing the reply as ResponseTohApps.
 */
package com.obralix.tohseolib.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import com.obralix.tohseolib.remote.response.ResponseTohApps;

public interface ApiSeoInterface {

    @GET("/seolib.php?")
    @Headers({"Content-Type:application/json"})
    Call<ResponseTohApps> getSeoApps(@Query("app_id") String appId, @Query("type") int typeApp);
}
