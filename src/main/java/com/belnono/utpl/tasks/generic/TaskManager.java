package com.belnono.utpl.tasks.generic;

import android.os.Handler;

/**
 * Cancels a task if it outlives timeLimit milliseconds.
 */
public class TaskManager implements OnCancelTaskListener {
	// One minute, libcore's default request timeout; the services ask for no socket timeout.
	long timeLimit = 60 * 1000L;
	Handler handler;
	RunnableCanceler taskCanceler;

	public void manageTask(BaseAsyncTask task) {
		// Needs a thread with a Looper; each call replaces the previous handler and canceler.
		handler = new Handler();
		taskCanceler = new RunnableCanceler(task, this);
		handler.postDelayed(taskCanceler, timeLimit);

	}

	@Override
	public void onCancelTask() {
		if (taskCanceler != null && handler != null) {
			// Only the latest posted canceler can be removed.
			handler.removeCallbacks(taskCanceler);

		}

	}

}
