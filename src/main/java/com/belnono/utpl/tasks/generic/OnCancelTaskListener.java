/*
 * Callback that RunnableCanceler calls at the end of its timeout run.
 */
package com.belnono.utpl.tasks.generic;

public interface OnCancelTaskListener {
	public void onCancelTask();
}
