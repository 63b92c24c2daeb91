/*
 * Holds the app's custom permission name as a constant under a nested permission class.
 */
package com.belnono.utpl;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.belnono.utpl.permission.C2D_MESSAGE";
	}
}
