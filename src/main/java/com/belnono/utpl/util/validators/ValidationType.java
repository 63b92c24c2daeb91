/*
 * Lists the kinds of validation whose error text MessageHandler.getErrorMessage looks up.
 */
package com.belnono.utpl.util.validators;

public enum  ValidationType {
    EMPTY, EMAIL, CI, PHONE, PERSON_NAME,DIGIT,MINCHAR
}
