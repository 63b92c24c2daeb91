/*
 * Fetches the academic offer areas for the "modalidad" request parameter through
 * AcademicOfferService. It returns the service's response package with the originating request
 * attached, or an ERROR_EXECUTION package holding the exception when anything fails.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.utpl.serviceagent.AcademicOfferService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class AcademicOfferAreasTask extends BaseAsyncTask {

	public AcademicOfferAreasTask(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		// A "modalidad" value that is not an Integer throws ClassCastException, which ends in the
		// catch below.
		try {
			RequestPackage requestPackage = params[0];
			ResponsePackage responsePackage = 
					new AcademicOfferService().getAreas((Integer) 
							requestPackage.getParam("modalidad"));
			responsePackage.setRequestPackage(requestPackage);
			return responsePackage;
		} catch (Exception e) {
			// This error package carries no request package, so whoever handles it cannot read the
			// original parameters from it.
			return new ResponsePackage<Object>(ResponseType.ERROR_EXECUTION, 
					null, e);
		}
	}
}
