/*
 * Holds the local broadcast action sent when GCM registration finishes.
 */
package com.belnono.utpl.gcm;

/**
 * Constants for preferences
 *
 */
public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
