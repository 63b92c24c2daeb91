package com.belnono.utpl.tasks.generic;

/**
 * Gets the whole package, so callers can read the type, exception and request. T names the
 * reporting task, as in OnSuccessTaskListener.
 */
public interface OnFailureTaskListener<T> {
	public void onFailure( ResponsePackage rp);
}
