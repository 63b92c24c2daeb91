package com.belnono.utpl.tasks.generic;

/**
 * T is the payload type that the task puts in the package.
 */
public interface OnSuccessTaskListener<T> {
	public void onSuccess(T object);
}
