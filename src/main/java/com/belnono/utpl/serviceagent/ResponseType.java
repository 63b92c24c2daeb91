/*
 * Names each outcome a service can report, paired with the number services compare against Codigo
 * through getNumVal; numbers are not unique, as ERROR_AT_LEAST_ONE_PARAMETER and BANNER_ERROR both
 * hold 102.
 */
package com.belnono.utpl.serviceagent;

public enum ResponseType {
    
    ERROR_PARAMETER_REQUIRED(101), 
    ERROR_AT_LEAST_ONE_PARAMETER(102), 
    ERROR_INTERNAL(200), 
    ERROR_USERNAME_PASSWORD(300), 
    ERROR_EXECUTION(500), 
    ERROR_LOGIN_REQUIRED(600), 
    ERROR_SELECTION_REQUIRED(700),
    BANNER_ERROR(102),
    CONNECTION_ERROR(301),
    OK(1),
    TIMEOUT(404),
    EMPTY(400),
    TOKEN(302),
    NO_INTERNET(303),
    ERROR_PARAMETER(100);
    
    private int numVal;

    ResponseType(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }
}
