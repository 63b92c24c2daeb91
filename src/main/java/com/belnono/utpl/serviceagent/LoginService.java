/*
 * Authenticates a user by sending the two text fields of an InquireObject as user and password,
 * with a device identifier and the signature. A successful reply is parsed into a
 * ServiceAuthResponse, which is kept in a field and also returned as the OK payload.
 */
package com.belnono.utpl.serviceagent;

import android.content.Context;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.DeviceUtils;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.InquireObject;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LoginService extends UTPLService {


    final static String GET_AUTH = "seguridad/autenticar";
    /**
     * Set only by a successful login; a failed call leaves the previous value in place.
     */
    private ServiceAuthResponse serviceAuthResponse;
    private String android_id;
    private String serial_id;

    public ResponsePackage getLogin(final InquireObject serviceModel, final Context context) throws Exception{

        try{


            JSONObject jsonData = new JSONObject();
            jsonData.put("usuario",serviceModel.getText1());
            jsonData.put("contrasenia", serviceModel.getText2());

            android_id = DeviceUtils.getAndroidID();
            serial_id = DeviceUtils.getSerialID();
            // The device value is the Android ID and the serial ID joined with no separator.
            // LogoutService builds the same value.
            jsonData.put("device", android_id+serial_id);


            jsonData.put("sign", UTPLApplication.hash());

            JSONObject jsonResp = requestObject(GET_AUTH, jsonData.toString());
            Gson gson = new Gson();
            ResponsePackage responsePackage = null;

            if(jsonResp.getString("Tipo").equals("Error")){

                JSONObject error = jsonResp.getJSONObject("Contenido");
                int codigo = error.getInt("Codigo");


                // Code 300 maps to ERROR_USERNAME_PASSWORD and every other error code to
                // ERROR_EXECUTION. Any "Tipo" other than "Error" is treated as success.
                if(codigo == 300){

                    responsePackage = new ResponsePackage(ResponseType.ERROR_USERNAME_PASSWORD, null, null);

                }else{

                    responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION,null, null);

                }



            }else{

                serviceAuthResponse = gson.fromJson(jsonResp.getString("Contenido"),ServiceAuthResponse.class);
                responsePackage = new ResponsePackage(ResponseType.OK, serviceAuthResponse, null);


            }

            return responsePackage;

        }catch (Exception e){
            Log.e("LoginService::getLoginService ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }
    }
}
