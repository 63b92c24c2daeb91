package com.belnono.utpl.tasks.generic;

/**
 * Gets the whole package, so callers can read the type, exception and request.
 */
public interface OnFailureTaskListener {
	public void onFailure( ResponsePackage rp);
}
