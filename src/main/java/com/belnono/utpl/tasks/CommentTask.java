/*
 * Sends the Comment held in the "comment" request parameter through CommentService.sendComment,
 * together with the task's context. It returns the service's package with the request attached.
 * Failures, including a "comment" value that is not a Comment, are logged and returned as
 * ERROR_EXECUTION with the request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.Comment;
import com.belnono.utpl.serviceagent.CommentService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class CommentTask extends BaseAsyncTask {

	public CommentTask(Context context, View.OnClickListener listener) {
		super(context,listener);		
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			RequestPackage pack = params[0];
			// A missing comment yields null, which is passed to the service as is, since no check
			// is made here.
			Comment comment = (Comment) pack.getParam("comment");
			ResponsePackage response=  new CommentService().sendComment(comment,context);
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
