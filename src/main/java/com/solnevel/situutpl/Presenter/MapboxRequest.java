/*
 * Checks a Mapbox access token against a remote endpoint and reports one boolean to an
 * MBTokenListener. verificarToken reads isTokenValid from a ResponseMapboxToken body, while
 * verificarTokenV2 looks only at the HTTP status code. Both return at once after enqueueing and
 * treat a failed call as a valid token, so only an explicit negative answer yields status(false).
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.solnevel.situutpl.Api.ApiMapbox;
import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseMapboxToken;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapboxRequest extends PresenterMapa {

    public void verificarToken(String token, final MBTokenListener mbTokenListener){
        UtplApi utplApi = retrofit.create(UtplApi.class);
        Call<ResponseMapboxToken> call = utplApi.checkToken(token);
        call.enqueue(new Callback<ResponseMapboxToken>() {
            @Override
            public void onResponse(@NonNull Call<ResponseMapboxToken> call, @NonNull Response<ResponseMapboxToken> response) {
                ResponseMapboxToken mapbox = response.body();
                // A null body, which Retrofit gives for non-2xx replies, counts as valid; only a
                // body whose isTokenValid is false gives status(false).
                if (mapbox != null)
                    mbTokenListener.status(mapbox.isTokenValid());
                else
                    mbTokenListener.status(true);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseMapboxToken> call, @NonNull Throwable t) {
                mbTokenListener.status(true);
            }
        });
    }

    public void verificarTokenV2(String token, final MBTokenListener mbTokenListener) {
        Call<ResponseBody> call = retrofit.create(ApiMapbox.IMapbox.class).checkTokenV2(token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("response---", response.code() + "");
                // Any code other than 200 is taken as invalid, e.g. 401 gives false and so does
                // 201, while a failed call still gives true.
                mbTokenListener.status(response.code() == 200);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mbTokenListener.status(true);
            }
        });
    }

    public interface MBTokenListener{
        void status(boolean valido);
    }

}
