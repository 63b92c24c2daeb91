/*
 * Ends the session by calling LogoutService.closeSession with the task's context and returns the
 * resulting package tagged with the request. No request parameters are read. Exceptions are logged
 * and returned as ERROR_EXECUTION packages that keep the request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.LogoutService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class CloseSessionTask extends BaseAsyncTask {

	public CloseSessionTask(Context context, View.OnClickListener listener) {
		super(context,listener);		
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			RequestPackage pack = params[0];
			// The logout service receives the context field from BaseAsyncTask, not anything taken
			// from the request package.
			ResponsePackage response=  new LogoutService().closeSession(context);
			response.setRequestPackage(pack);
			return response;
		} catch (Exception e) {
			Log.e( e.getMessage());
			ResponsePackage<Object> responsePackage = 
					new ResponsePackage<Object>(ResponseType.ERROR_EXECUTION, 
							null, e);
			responsePackage.setRequestPackage(params[0]);
			return responsePackage;
		}
	}
}
