package com.solnevel.situutpl.Response;

/**
 * Server verdict on a suggestion: whether it was stored and the message to show the user.
 */
public class ResponseSugerencia {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
