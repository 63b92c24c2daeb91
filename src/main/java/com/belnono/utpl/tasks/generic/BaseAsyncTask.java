/*
 * Base for the app's network tasks: subclasses override doInBackground to return a
 * ResponsePackage, and this class handles the UI-thread steps around it. onPreExecute fails at
 * once with NO_INTERNET when offline, and otherwise, unless the action is "BANNER", asks
 * ViewStateHandler for the shared loading dialog. onPostExecute closes this task's dialog, then
 * passes the payload to the success listener for an OK package or the whole package to the failure
 * listener for any other type.
 */
package com.belnono.utpl.tasks.generic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.NetworkUtils;
import com.belnono.utpl.serviceagent.ResponseType;

public class BaseAsyncTask extends AsyncTask<RequestPackage, Void, ResponsePackage> {

    protected Context context;

    protected ResponseType state;
    protected View.OnClickListener clickListener;
    protected OnSuccessTaskListener onSuccessTaskListener;
    protected OnFailureTaskListener onFailureTaskListener;
    /**
     * Defaults to empty so the BANNER check in onPreExecute also works for tasks built with a
     * click listener.
     */
    protected String action="";
    /**
     * The shared dialog as it was when this task started loading; null means this task has nothing
     * to close.
     */
    private ProgressDialog dialog;

    public BaseAsyncTask(Context context,
                         View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.clickListener = clickListener;
    }



    public BaseAsyncTask(Context context, String action) {
        super();
        this.context = context;
         this.action = action;
    }


    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        // When offline the task fails before doInBackground: the failure listener gets a
        // NO_INTERNET package and the task is cancelled.
        if(!NetworkUtils.isOnline())
            this.cancelledByNetworkError();
        else {
            // Banner loads run without the loading dialog
            if (!action.equals("BANNER")) {
                ViewStateHandler.onLoading(context);
                dialog = ViewStateHandler.progressDialog;
                // Each new task replaces the cancel listener on the shared dialog, so cancelling
                // the dialog cancels the task that registered last.
                ViewStateHandler.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            }
        }

    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... params) {
        return null;
    }

    @Override
    protected void onCancelled() {
        finishLoading();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(ResponsePackage responsePackage) {

        super.onPostExecute(responsePackage);
        if (responsePackage.getResponseType().equals(ResponseType.OK)) {
            finishLoading();
            if (onSuccessTaskListener != null) {
                // Only the payload reaches the success listener; the response type and request
                // package are not passed.
                onSuccessTaskListener.onSuccess(responsePackage.getType());
            }
        } else {
                // With BANNER or offline no dialog was shown, so it is closed only if this task showed it.
                finishLoading();
            if (onFailureTaskListener != null) {
				Log.w("onFailureTaskListener");
                onFailureTaskListener.onFailure(responsePackage);
            }
        }

    }

    /**
     * Public so RunnableCanceler can end a task that ran too long. The NO_INTERNET package goes
     * through onPostExecute to the failure listener, and cancel(true) then makes AsyncTask end
     * through onCancelled rather than a second onPostExecute.
     */
    public void cancelledByNetworkError() {
        state = ResponseType.NO_INTERNET;
        onPostExecute(new ResponsePackage(state, null, null));
        this.cancel(true);
    }

    /**
     * Closes only the dialog this task showed, which a later task may have replaced in
     * ViewStateHandler.progressDialog.
     */
    private void finishLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public OnSuccessTaskListener getOnSuccessTaskListener() {
        return onSuccessTaskListener;
    }

    public void setOnSuccessTaskListener(
            OnSuccessTaskListener onSuccessTaskListener) {
        this.onSuccessTaskListener = onSuccessTaskListener;
    }

    /**
     * @return the onFailureTaskListener
     */
    public OnFailureTaskListener getOnFailureTaskListener() {
        return onFailureTaskListener;
    }

    /**
     * @param onFailureTaskListener the onFailureTaskListener to set
     */
    public void setOnFailureTaskListener(OnFailureTaskListener onFailureTaskListener) {
        this.onFailureTaskListener = onFailureTaskListener;
    }

}
