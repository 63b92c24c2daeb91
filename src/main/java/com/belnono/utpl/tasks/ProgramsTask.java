/*
 * Requests academic programs from SimulatorService.getAcademicPrograms for the Modality and
 * AcademicLevel in the first request. The service's ResponsePackage is returned tagged with that
 * request, and any exception is logged and wrapped with its cause.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.AcademicLevel;
import com.belnono.utpl.models.Modality;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.serviceagent.SimulatorService;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class ProgramsTask extends BaseAsyncTask {

    public ProgramsTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            // A null "mod" or "acadlvl" passes the cast; any failure is reported as an execution
            // error.
            Modality mod = (Modality) request.getParam("mod");
            AcademicLevel acadlvl = (AcademicLevel)request.getParam("acadlvl");

            // The same service class that LevelsTask uses; a new instance is made on each
            // execution.
            SimulatorService service = new SimulatorService();

            response = service.getAcademicPrograms(mod,acadlvl);

            // A null service result makes this call throw NullPointerException, which the catch
            // then handles.
            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            // The failing request is still attached, so the error can be matched to the request
            // that caused it.
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
