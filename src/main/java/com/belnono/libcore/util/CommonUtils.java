package com.belnono.libcore.util;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Collection;

public final class CommonUtils {
	
	private CommonUtils() {
	}
	
	public static boolean isNullOrEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
	
	/**
	 * Hides the soft keyboard shown for the view's window. A null view (for example no focused
	 * view) does nothing.
	 */
	public static void hideSoftKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * Null or empty text is not a valid email; otherwise the text must match Android's email
	 * address pattern, so "ana@utpl.edu.ec" passes and "ana@" does not.
	 */
	public static boolean isValidEmail(String email) {
		return StringUtils.isNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
