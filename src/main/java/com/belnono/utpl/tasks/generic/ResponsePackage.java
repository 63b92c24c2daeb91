/*
 * Holds the outcome of one task: a ResponseType, a payload of type T held in the field named type,
 * any exception and the originating RequestPackage. The constructor derives the response type from
 * the exception class when it recognises a network failure, and BaseAsyncTask treats every type
 * other than OK as a failure.
 */
package com.belnono.utpl.tasks.generic;

import com.belnono.utpl.serviceagent.ResponseType;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

public class ResponsePackage<T> {
    private ResponseType responseType;
    private T type;
    Exception exception;
    RequestPackage requestPackage;


    public ResponsePackage(ResponseType state, T resuls, Exception exception) {
        this.type = resuls;
        this.exception = exception;
        // Network exceptions override the given state
        if (exception instanceof TimeoutException) {
            this.responseType = ResponseType.TIMEOUT;
        } else if (exception instanceof SSLException) {
            this.responseType = ResponseType.TIMEOUT;
        } else if (exception instanceof UnknownHostException) {
            this.responseType = ResponseType.CONNECTION_ERROR;
        }else if (exception instanceof ConnectException) {
            this.responseType = ResponseType.CONNECTION_ERROR;
        }
        else {
            this.responseType = state;
        }
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    /**
     * Setting the type afterwards bypasses the exception mapping done in the constructor.
     */
    public void setResponseType(ResponseType responseType) {
        this.responseType = responseType;
    }

    public T getType() {
        return type;
    }

    public void setType(T result) {
        this.type = result;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public RequestPackage getRequestPackage() {
        return requestPackage;
    }

    public void setRequestPackage(RequestPackage requestPackage) {
        this.requestPackage = requestPackage;
    }

    @Override
    public String toString() {
        return "ResponsePackage{" +
                "responseType=" + responseType +
                ", type=" + type +
                ", exception=" + exception +
                ", requestPackage=" + requestPackage +
                '}';
    }
}
