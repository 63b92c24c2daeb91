/*
 * Retrofit service interface for the Mapbox account API. checkTokenV2 asks Mapbox about an access
 * token; only the HTTP status of the answer is read, so the body stays a raw ResponseBody. The
 * path is relative, so it is appended under the Mapbox base URL of the Retrofit instance.
 */
package com.solnevel.situutpl.Api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ApiMapbox {

    public interface IMapbox {
        @GET("tokens/v2")
        Call<ResponseBody> checkTokenV2(@Query("access_token") String token);
    }

}
