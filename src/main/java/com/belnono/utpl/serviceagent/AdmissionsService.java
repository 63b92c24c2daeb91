/*
 * Fetches admission requirement entries for a modality and returns them in a ResponsePackage as a
 * list of AdmissionsInfo. The signed JSON body also names the client system and whether the device
 * is a tablet. Error replies with code 400 become EMPTY, and other errors or any exception become
 * ERROR_EXECUTION.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.AdmissionsInfo;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class AdmissionsService extends UTPLService
{

    static final String GET_ADMISSIONS = "requisitos/consultar";

    public ResponsePackage getInfo (int modality) throws Exception {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sistema", "android");
            jsonObject.put("modalidad", modality);
            // The tablet flag is sent as 1 or 0 rather than as a boolean, read from the static
            // UTPLApplication.isTablet at call time.
            jsonObject.put("istab", UTPLApplication.isTablet?1:0);

            jsonObject.put("sign",UTPLApplication.hash());


            JSONObject result = requestObject(GET_ADMISSIONS, jsonObject.toString());
            Gson gson = new Gson();

            if(result.getString("Tipo").equals("Error")){
                // The status here is read from the lowercase key "code". If that key is absent,
                // getInt throws and the catch returns ERROR_EXECUTION.
                if(result.getJSONObject("Contenido").getInt("code") == 400) {
                    return new ResponsePackage<>(ResponseType.EMPTY,null,null);
                }
                return new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,null);
            }

            Type listType = new TypeToken<List<AdmissionsInfo>>() {
            }.getType();

            List<AdmissionsInfo> admissions = gson.fromJson(result.getString("Contenido"), listType);

            return new ResponsePackage<>(ResponseType.OK,admissions,null);

        } catch (Exception e) {
            Log.e("ReferenceService::getEvents ", e);
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
        }
    }

}
