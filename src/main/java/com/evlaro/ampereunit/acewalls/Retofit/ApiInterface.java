/*
 * Declares one GET call whose JSON reply Gson maps onto RetroWallModel.
 */
package com.evlaro.ampereunit.acewalls.Retofit;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    @GET("wallpaperdata.php")
    Call<RetroWallModel> getdata();
}
