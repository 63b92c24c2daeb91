/*
 * Submits a new procedure request. Eight values are pulled from the first request's parameter map
 * and passed, with the token first, to NewProcessedService.getNewProcessed. The returned
 * ResponsePackage is tagged with the request, and failures become an ERROR_EXECUTION package.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.NewProcessedService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

import java.util.ArrayList;

public class NewProcessedTask extends BaseAsyncTask {

    public NewProcessedTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            // "TITULO" must hold a non-null Integer: null throws during unboxing and another type
            // throws ClassCastException, both ending in the catch. The String and list entries may
            // be null without failing here.
            int title = (Integer) request.getParam("TITULO");
            String tipo = (String) request.getParam("TIPO");
            String subtipo = (String) request.getParam("SUBTIPO");
            String email = (String) request.getParam("CORREO");
            String phone = (String) request.getParam("TELEFONO");
            // Raw ArrayList, so its element type is not checked at this point.
            ArrayList adjunto = (ArrayList) request.getParam("ADJUNTOS");
            String detalle = (String) request.getParam("DETALLE");
            ServiceAuthResponse token = (ServiceAuthResponse) request.getParam("token");

            NewProcessedService service = new NewProcessedService();

            // The argument order differs from the read order, because the token comes first.
            response = service.getNewProcessed(token,title,tipo,subtipo,email,phone,adjunto,detalle);

            response.setRequestPackage(request);

        } catch (Exception e) {
            // No log entry is written here; the exception is only kept inside the package.
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
