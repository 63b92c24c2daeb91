/*
 * Loads two URLs from ParametersService in order, admissions first and then offer, storing each
 * through UTPLApplication's static setters before returning an OK package whose payload is true.
 * Built with an action string rather than a click listener, so BaseAsyncTask shows the loading
 * dialog unless that action is "BANNER". No request package is read or attached to any result.
 */
package com.belnono.utpl.tasks;

import android.content.Context;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.serviceagent.ParametersService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class UrlsTask extends BaseAsyncTask {
    public UrlsTask(Context context, String action) {
        super(context, action);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... params) {
        try {
            ParametersService parametersService = new ParametersService();
            ResponsePackage responsePackage1 = parametersService.getURLAdmisions();
            String url = (String) responsePackage1.getType();

            // A null URL ends the run with ERROR_EXECUTION and no exception, so the offer URL is
            // never fetched.
            if (url == null) {
                ResponsePackage responsePackage3 = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);

                return responsePackage3;
            }
            UTPLApplication.setUrlAdmission(url);
            ResponsePackage responsePackage2 = parametersService.getURLOffer();

            url = (String) responsePackage2.getType();

            // If only this second lookup yields null, the admissions URL set above stays stored
            // while the task still reports ERROR_EXECUTION.
            if (url == null) {
                ResponsePackage responsePackage3 = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);

                return responsePackage3;
            }
            UTPLApplication.setUrlOffer(url);

            ResponsePackage<Boolean> responsePackage4 = new ResponsePackage<>(ResponseType.OK, true, null);

            return responsePackage4;
        } catch (Exception e) {
            Log.e(e.getMessage());
            ResponsePackage responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
            return responsePackage;

        }

    }
}
