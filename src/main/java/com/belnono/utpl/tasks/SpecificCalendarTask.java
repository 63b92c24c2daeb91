/*
 * Fetches calendar events. The InquireObject under "inquireDates" and the int under "modality" are
 * read from the first request and passed with the inherited context to
 * CalendarSpecificService.getSpecificEvents. The service's ResponsePackage is returned tagged with
 * the request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.InquireObject;
import com.belnono.utpl.serviceagent.CalendarSpecificService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class SpecificCalendarTask extends BaseAsyncTask {


    public SpecificCalendarTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            InquireObject inquireDates = (InquireObject) request.getParam("inquireDates");
            // "modality" must be a non-null Integer; otherwise unboxing or the cast throws and the
            // task returns ERROR_EXECUTION without calling the service.
            int modality = (Integer) request.getParam("modality");
            CalendarSpecificService service = new CalendarSpecificService();

            // context is the inherited field, not a parameter of this method.
            response = service.getSpecificEvents(inquireDates, context, modality);

            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            // Any exception from the service or the tagging call ends here as an ERROR_EXECUTION
            // package with the cause kept.
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
