/*
 * Closes the current session on the server. It sends the token of the SessionControler session,
 * the same device identifier that login builds, and the signature. A reply whose "Tipo" is not
 * "Error" is read as a Success.
 */
package com.belnono.utpl.serviceagent;

import android.content.Context;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.DeviceUtils;
import com.belnono.utpl.controllers.SessionControler;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.Success;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LogoutService extends UTPLService{


    final static String CLOSE_AUTH = "seguridad/cerrar";
    private ServiceAuthResponse authObject;
    private String android_id;
    private String serial_id;

    public ResponsePackage closeSession(final Context context) throws Exception{



        try{

            JSONObject jsonData = new JSONObject();
            // The token comes from whatever session SessionControler holds at call time; the field
            // is refreshed on each call.
            authObject = SessionControler.getInstance().getSession();
            jsonData.put("token", authObject.getToken());

            android_id = DeviceUtils.getAndroidID();
            serial_id = DeviceUtils.getSerialID();


            jsonData.put("device", android_id+serial_id);
            jsonData.put("sign", UTPLApplication.hash());

            JSONObject jsonResp = requestObject(CLOSE_AUTH, jsonData.toString());

            Gson gson = new Gson();
            ResponsePackage responsePackage;

            if(jsonResp.getString("Tipo").equals("Error")){

                JSONObject error = jsonResp.getJSONObject("Contenido");
                int codigo = error.getInt("Codigo");

                // Code 400 becomes EMPTY. Code 302, read again from the same content, becomes
                // TOKEN. Any other code becomes ERROR_EXECUTION.
                if(codigo == 400){

                    responsePackage = new ResponsePackage(ResponseType.EMPTY, null, null);

                }else if(jsonResp.getJSONObject("Contenido").getInt("Codigo") == 302) {

                    responsePackage = new ResponsePackage<>(ResponseType.TOKEN, null, null);

                }else{

                    responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION,null, null);

                }


            }else{

                Success success = gson.fromJson(jsonResp.getString("Contenido"),Success.class);
                responsePackage = new ResponsePackage(ResponseType.OK, success, null);

            }

            return responsePackage;


        }catch (Exception e){
            // Failures are returned rather than thrown, so callers see them only through the
            // ResponseType and the attached exception.
            Log.e("LogoutService::closeSession: ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }

    }
}
