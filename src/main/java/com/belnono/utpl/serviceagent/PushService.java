/*
 * Registers a device token with the backend. sendToken sends the token with a fixed type and a
 * sign to PUSH and returns the boolean in Contenido; Tipo is not inspected, and any exception is
 * logged and reported as false rather than thrown.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;

import org.json.JSONObject;

public class PushService extends UTPLService {

    public static final String PUSH = "SMM/savedevice";

    public PushService() {}

    public boolean sendToken(String token) throws Exception {
        boolean response;

        try {

            JSONObject params = new JSONObject();

            params.put("identify", token);
            params.put("type", "AND");
            params.put("model", "");
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject responseObj = requestObject(PUSH, rData);
            response = responseObj.getBoolean("Contenido");

        } catch (Exception e) {
            Log.e("PushService::sendToken: ", e);

            response = false;
        }

        return response;
    }

}
