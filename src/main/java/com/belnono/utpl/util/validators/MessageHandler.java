/*
 * Maps validation kinds and response kinds to localized strings through a static Context that
 * callers must assign before any lookup. Validators call getErrorMessage from their constructors,
 * so one built while context is null gets a null message: the lookup throws, the catch prints the
 * trace and returns null. getResponseMessage works the same way for ResponseType values and falls
 * back to a general message for unlisted kinds.
 */
package com.belnono.utpl.util.validators;

import android.content.Context;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;
import com.belnono.utpl.serviceagent.ResponseType;

public class MessageHandler {
    /**
     * Both methods read this on every call, and nothing here assigns it.
     */
    public static Context context;

    public static String getErrorMessage(ValidationType type) {
        try {
            String result;
            // A null type makes this switch throw, and the catch below turns that into a null
            // result.
            switch (type) {
                case EMAIL:
                    result = context.getResources().getString(R.string.message_error_email);
                    break;
                case CI:
                    result = context.getResources().getString(R.string.message_error_ci);
                    break;
                case PHONE:
                    result = context.getResources().getString(R.string.message_error_phone);
                    break;
                case EMPTY:
                    result = context.getResources().getString(R.string.message_error_empty);
                    break;
                case MINCHAR:
                    result = context.getResources().getString(R.string.message_error_min_char);
                    break;
                case DIGIT:
                    result = context.getResources().getString(R.string.message_error_digit);
                    break;
                case PERSON_NAME:
                default:
                    result = context.getResources().getString(R.string.message_error_person_name);
                    break;
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getResponseMessage(ResponseType type) {

        try {
            String responseMessage;
            // ResponseType values without a case here get the general response message.
            switch (type) {
                case TIMEOUT:
                    responseMessage = context.getString(R.string.message_response_timeout);
                    break;
                case NO_INTERNET:
                    responseMessage = context.getString(R.string.message_response_no_internet);
                    break;
                case EMPTY:
                    responseMessage = context.getString(R.string.message_response_empty);
                    break;
                case ERROR_USERNAME_PASSWORD:
                    responseMessage = context.getString(R.string.message_response_username_password);
                    break;
                case ERROR_LOGIN_REQUIRED:
                    responseMessage = context.getString(R.string.message_response_login);
                    break;

                case ERROR_SELECTION_REQUIRED:
                    responseMessage = context.getString(R.string.message_response_selection_required);
                    break;

                case BANNER_ERROR:
                    responseMessage = context.getString(R.string.message_banner_error);
                    break;

                case CONNECTION_ERROR:
                    responseMessage = context.getString(R.string.message_conection_error);
                    break;
                case TOKEN:
                    responseMessage = context.getString(R.string.message_invalid_token);
                    break;

                default:
                    responseMessage = context.getString(R.string.message_response_general);
                    break;

            }
            return responseMessage;
        } catch (Exception e) {
            Log.e("Error creating response message", e);
            return null;
        }
    }
}
