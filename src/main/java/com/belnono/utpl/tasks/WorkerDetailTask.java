/*
 * Loads one worker's detail off the UI thread: the Worker stored under "worker" in the first
 * RequestPackage goes to DirectoryService.getWorkerDetail, and that package is returned with the
 * request attached. Exceptions are logged and returned as ERROR_EXECUTION packages, so the failure
 * listener still sees the original request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.Worker;
import com.belnono.utpl.serviceagent.DirectoryService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class WorkerDetailTask extends BaseAsyncTask {
    public WorkerDetailTask(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... params) {
        try {
            RequestPackage requestPackage = params[0];
            // An absent key gives null here, and the value is passed to the service as it is.
            Worker worker = (Worker) requestPackage.getParam("worker");

            DirectoryService directoryService = new DirectoryService();
            ResponsePackage responsePackage = directoryService.getWorkerDetail(worker);
            responsePackage.setRequestPackage(requestPackage);
            return responsePackage;

        } catch (Exception e) {
            Log.e(e.getMessage());
            ResponsePackage responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
            responsePackage.setRequestPackage(params[0]);
            return responsePackage;

        }

    }

}
