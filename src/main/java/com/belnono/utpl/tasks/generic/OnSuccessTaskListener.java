package com.belnono.utpl.tasks.generic;

/**
 * T names the reporting task (callers may leave it raw); the payload arrives as an Object.
 */
public interface OnSuccessTaskListener<T> {
	public void onSuccess(Object object);
}
