/*
 * Sends a user comment to the backend and fetches the city catalog used when writing one. Both
 * methods build a JSON body, pass it with an endpoint path to the inherited requestObject, and
 * turn the reply's "Tipo" and "Contenido" fields into a ResponsePackage. sendComment checks
 * SessionControler to decide whether the body carries the session token; getCities needs no
 * session.
 */
package com.belnono.utpl.serviceagent;

import android.content.Context;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.StringUtils;
import com.belnono.utpl.controllers.SessionControler;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.City;
import com.belnono.utpl.models.Comment;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.Success;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class CommentService extends UTPLService {


    final static String SEND_COMMENT = "comentarios/enviar";
    final static String GET_CITIES = "SMM/catalogs";
    /**
     * Overwritten at the start of every sendComment call; its token is read only in the signed-in
     * branch.
     */
    private ServiceAuthResponse authObject;


    /**
     * Every failure, including JSON and request exceptions, is logged and returned as
     * ERROR_EXECUTION with the exception attached, so nothing is thrown to the caller.
     */
    public ResponsePackage sendComment(final Comment comment, final Context context) throws Exception{

        try{

            authObject = SessionControler.getInstance().getSession();
            JSONObject jsonData = new JSONObject();

            // Without a session the phone is always put. With one, the token is added and the
            // phone is sent only when it is not empty.
            if(!SessionControler.getInstance().isSession()){
                Log.d("COMMENT SERVICE PUBLIC");
                jsonData.put("nombres", comment.getName());
                jsonData.put("email", comment.getEmail());
                jsonData.put("ciudad",comment.getCity());
                jsonData.put("comentario",comment.getComment());
                jsonData.put("cedula",comment.getCI());
                jsonData.put("telefono",comment.getPhone());
            }else{
                Log.d("COMMENT SERVICE PRIVATE");
                jsonData.put("token", authObject.getToken());
                jsonData.put("nombres", comment.getName());
                jsonData.put("cedula", comment.getCI());
                jsonData.put("email", comment.getEmail());
                jsonData.put("ciudad", comment.getCity());
                jsonData.put("comentario", comment.getComment());
                if(StringUtils.isNotEmpty(comment.getPhone()))
                    jsonData.put("telefono", comment.getPhone());
            }



            jsonData.put("sign", UTPLApplication.hash());

            JSONObject jsonResp = requestObject(SEND_COMMENT, jsonData.toString());

            Gson gson = new Gson();
            ResponsePackage responsePackage;

            // Here only a "Tipo" of exactly "Data" counts as success, so any other value goes to
            // the error branch. That branch needs "Contenido" to be an object with an integer
            // "Codigo", or the getters throw into the catch.
            if(jsonResp.getString("Tipo").equals("Data")){

                Success success = gson.fromJson(jsonResp.getString("Contenido"),Success.class);
                responsePackage = new ResponsePackage(ResponseType.OK, success, null);

            }else{

                JSONObject error = jsonResp.getJSONObject("Contenido");
                int codigo = error.getInt("Codigo");

                // Code 302 maps to TOKEN. Every other code is logged with the raw content and
                // becomes ERROR_EXECUTION.
                if(codigo == 302){
                    responsePackage = new ResponsePackage(ResponseType.TOKEN, null, null);

                }else{

                    Log.d("sendComment Error: "+ jsonResp.getString("Contenido"));
                    responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION,null, null);

                }
            }

            return responsePackage;

        }catch (Exception e){
            Log.e("CommentService::sendComment: ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION,null,e);
        }
    }

    /**
     * Requests the catalog "ciud" and parses "Contenido" as a City array without checking "Tipo".
     * Unlike sendComment it rethrows after logging, so an error reply reaches the caller as an
     * exception.
     */
    public ResponsePackage getCities()
            throws Exception {

        try {

            JSONObject jsonData = new JSONObject();
            jsonData.put("catalog","ciud");

            JSONObject jsonResp = requestObject(GET_CITIES, jsonData.toString());

            Gson gson = new Gson();
            Type listType = new TypeToken<List<City>>() {}.getType();

            List<City> ciudades = gson.fromJson(jsonResp.getString("Contenido"), listType);
            return new ResponsePackage(ResponseType.OK, ciudades, null);

        }  catch (Exception e) {
            Log.e("CommentService::getCities: ", e);
            throw e;
        }
    }



}
