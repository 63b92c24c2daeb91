/*
 * Requests the banner set for a screen density and reports every reply that parses as OK. An error
 * reply is replaced with a BannerResponse built from -1 and an empty list, and only exceptions
 * produce BANNER_ERROR.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.BannerResponse;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class BannerService extends UTPLService
{

    public static final String GET_BANNERS = "SMM/getbanners";

    public ResponsePackage getBanners (String densidad) throws Exception {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("screenDpi", densidad);
            jsonObject.put("sign",UTPLApplication.hash());

            JSONObject result = requestObject(GET_BANNERS, jsonObject.toString());
            BannerResponse admissions;
            Gson gson = new Gson();

            // This "Tipo" check ignores case, and no error code is inspected before the fallback
            // response is built.
            if(result.getString("Tipo").equalsIgnoreCase("Error")){
                admissions = new BannerResponse(-1,new ArrayList<>());
            }else{
                admissions = gson.fromJson(result.getString("Contenido"), BannerResponse.class);
            }

            return new ResponsePackage<>(ResponseType.OK,admissions,null);

        } catch (Exception e) {
            Log.e("BannerService::getBanners ", e);
            return new ResponsePackage<>(ResponseType.BANNER_ERROR, null, e);
        }
    }

}
