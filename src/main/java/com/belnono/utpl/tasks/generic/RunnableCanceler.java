/*
 * Runs once when a task's time limit passes: a task still running is failed through
 * cancelledByNetworkError, and the listener is then notified whether or not the task was still
 * running.
 */
package com.belnono.utpl.tasks.generic;

import android.os.AsyncTask;

import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.util.validators.MessageHandler;

public class RunnableCanceler implements Runnable {
    private OnCancelTaskListener listener;
    private BaseAsyncTask task;

    public RunnableCanceler(BaseAsyncTask task, OnCancelTaskListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancelledByNetworkError();

        }

        ResponseType responseType = ResponseType.TIMEOUT;
        MessageHandler.getResponseMessage(responseType);
        this.listener.onCancelTask();
    }
}
