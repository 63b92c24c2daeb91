/*
 * Requests careers from CareerService using the ServiceAuthResponse stored under the "ent_id"
 * parameter, and returns the service's package with the request attached. Exceptions are logged
 * and reported as ERROR_EXECUTION with the request. EvaluationTask makes the same CareerService
 * call as its first step.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.CareerService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class CareerTask extends BaseAsyncTask {

	public CareerTask(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			RequestPackage requestPackage = params[0];
			// The "ent_id" key holds a ServiceAuthResponse object rather than a number. A null
			// value passes the cast and reaches the service unchanged.
			ServiceAuthResponse serviceAuthResponse = (ServiceAuthResponse) requestPackage
					.getParam("ent_id");
			ResponsePackage responsePakcage = new CareerService()
					.getCareers(serviceAuthResponse);
			responsePakcage.setRequestPackage(requestPackage);
			return responsePakcage;
		} catch (Exception e) {
			// The message is logged before wrapping, so the exception object itself survives only
			// inside the returned package.
			Log.e(e.getMessage());
			ResponsePackage<Object> responsePackage = new ResponsePackage<Object>(
					ResponseType.ERROR_EXECUTION, null, e);
			responsePackage.setRequestPackage(params[0]);
			return responsePackage;
		}
	}
}
