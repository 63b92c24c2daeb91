/*
 * Fetches single configuration values by key from one shared endpoint and wraps each outcome in a
 * ResponsePackage. All five public methods run the same sequence. Each builds a JSON body with a
 * parameter key and a sign from UTPLApplication.hash(), passes it to the inherited requestObject
 * under GET_PARAMETERS, and branches on the envelope's Tipo. On success the string in
 * Contenido.Value becomes the OK payload, and an error envelope maps to EMPTY or ERROR_EXECUTION
 * by its Codigo. Any exception raised in the try block is logged and returned as ERROR_EXECUTION
 * carrying that exception, and since no state is kept between calls, the methods can be called in
 * any order.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.tasks.generic.ResponsePackage;

import org.json.JSONObject;

public class ParametersService extends UTPLService {

    /**
     * Relative path shared by all five lookups; only the parameter key in the body tells them
     * apart.
     */
    static final String GET_PARAMETERS = "SMM/parametros";

    /**
     * Returns the value stored under RSS_NTC as an OK payload of type String; callers must check
     * the ResponseType before reading it, since EMPTY and ERROR_EXECUTION carry a null payload.
     */
    public ResponsePackage getRSS() {
        try {

            JSONObject params = new JSONObject();

            // The key selects which stored value the endpoint returns; changing it changes the
            // setting fetched, not the parsing.
            params.put("parameter", "RSS_NTC");
            // hash() is called anew for each request rather than stored in the service.
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            // Any exception from here on, including a missing Tipo or Contenido key below, skips
            // to the catch and becomes ERROR_EXECUTION.
            JSONObject response = requestObject(GET_PARAMETERS, rData);
            ResponsePackage resp = null;

            // The comparison is exact and case-sensitive: only a Tipo equal to "Error" takes this
            // branch, and any other Tipo value is handled as success.
            if(response.getString("Tipo").equals("Error")) {

                JSONObject content = response.getJSONObject("Contenido");
                int status = content.getInt("Codigo");

                // For example, an envelope {"Tipo":"Error","Contenido":{"Codigo":400}} matches
                // EMPTY's number 400 and yields EMPTY, while Codigo 302 or 500 falls to the else.
                if (status == ResponseType.EMPTY.getNumVal()) {

                    resp = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else {

                    // No exception is attached here, which lets callers tell a server-reported
                    // failure from a local one caught below.
                    resp = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                //Parsear a configuración
                JSONObject jsonContent = response.getJSONObject("Contenido");
                // getString throws if Value is absent, so a success envelope without it ends in
                // the catch as ERROR_EXECUTION.
                String rssUTPL = jsonContent.getString("Value");
                resp = new ResponsePackage(ResponseType.OK,rssUTPL, null);
            }

            return resp;

        } catch(Exception e) {

            // The log tag names the method so failures of the five lookups can be told apart.
            Log.e("ParametersService::getRSS ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }

    }


    /**
     * Same flow as getRSS with key CNL_ID; the OK payload is the Value string unchanged.
     */
    public ResponsePackage getPlaylistId() {
        try {

            JSONObject params = new JSONObject();

            params.put("parameter", "CNL_ID");
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject response = requestObject(GET_PARAMETERS, rData);
            ResponsePackage resp = null;

            if(response.getString("Tipo").equals("Error")) {

                JSONObject content = response.getJSONObject("Contenido");
                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    resp = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else {

                    resp = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                //Parsear a configuración
                JSONObject jsonContent = response.getJSONObject("Contenido");
                String playListId = jsonContent.getString("Value");
                resp = new ResponsePackage(ResponseType.OK,playListId, null);
            }

            return resp;

        } catch(Exception e) {

            Log.e("ParametersService::getPlaylistId ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }
    }

    /**
     * Uses key CNL_ITEM and returns Value as a String, not a number, so any numeric conversion is
     * left to the caller.
     */
    public ResponsePackage getMaxVideos() {
        try {

            JSONObject params = new JSONObject();

            params.put("parameter", "CNL_ITEM");
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject response = requestObject(GET_PARAMETERS, rData);
            ResponsePackage resp = null;

            if(response.getString("Tipo").equals("Error")) {

                JSONObject content = response.getJSONObject("Contenido");
                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    resp = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else {

                    resp = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                //Parsear a configuración
                JSONObject jsonContent = response.getJSONObject("Contenido");
                String playListId = jsonContent.getString("Value");
                resp = new ResponsePackage(ResponseType.OK,playListId, null);
            }

            return resp;

        } catch(Exception e) {

            Log.e("ParametersService::getMaxVideos ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }
    }


    /**
     * Same flow with key URL_RQADM; the Value string is returned as given, without checking its
     * form.
     */
    public ResponsePackage getURLAdmisions() {
        try {

            JSONObject params = new JSONObject();

            params.put("parameter", "URL_RQADM");
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject response = requestObject(GET_PARAMETERS, rData);
            ResponsePackage resp = null;

            if(response.getString("Tipo").equals("Error")) {

                JSONObject content = response.getJSONObject("Contenido");
                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    resp = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else {

                    resp = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                //Parsear a configuración
                JSONObject jsonContent = response.getJSONObject("Contenido");
                String playListId = jsonContent.getString("Value");
                resp = new ResponsePackage(ResponseType.OK,playListId, null);
            }

            return resp;

        } catch(Exception e) {

            Log.e("ParametersService::getURLAdmisions ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }
    }


    /**
     * Same flow with key URL_OFAC; results map exactly as in getRSS.
     */
    public ResponsePackage getURLOffer() {
        try {

            JSONObject params = new JSONObject();

            params.put("parameter", "URL_OFAC");
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject response = requestObject(GET_PARAMETERS, rData);
            ResponsePackage resp = null;

            if(response.getString("Tipo").equals("Error")) {

                JSONObject content = response.getJSONObject("Contenido");
                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    resp = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else {

                    resp = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                //Parsear a configuración
                JSONObject jsonContent = response.getJSONObject("Contenido");
                String playListId = jsonContent.getString("Value");
                resp = new ResponsePackage(ResponseType.OK,playListId, null);
            }

            return resp;

        } catch(Exception e) {

            Log.e("ParametersService::getURLOffer ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }
    }

}
