/*
 * Loads the academic offers of one area: it reads the "id" parameter, asks
 * AcademicOfferService.getOffers for it and returns that package tagged with the request. Any
 * exception is logged and turned into an ERROR_EXECUTION package that still references the
 * request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.AcademicOfferService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class AcademicOfferTask extends BaseAsyncTask {

	public AcademicOfferTask(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			RequestPackage requestPackage = params[0];
			// Unboxing to int means a missing "id" throws NullPointerException and a non-Integer
			// value throws ClassCastException; both become ERROR_EXECUTION.
			int idArea = (Integer) requestPackage.getParam("id");
			ResponsePackage responsePackage = 
					new AcademicOfferService().getOffers(idArea);
			responsePackage.setRequestPackage(requestPackage);
			return responsePackage;
		} catch (Exception e) {
			Log.e(e.getMessage());
			ResponsePackage<Object> responsePackage = 
					new ResponsePackage<Object>(ResponseType.ERROR_EXECUTION, 
							null, e);
			// This reads params[0] again, so the task must be executed with at least one
			// RequestPackage, or this line throws out of the catch.
			responsePackage.setRequestPackage(params[0]);
			return responsePackage;
		}
	}
}
