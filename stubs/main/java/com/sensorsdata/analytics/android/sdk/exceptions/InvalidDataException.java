/*
 * Stand-in: part of a small working replacement of the analytics SDK (com.sensorsdata), written
 * from the calls that SensorDataBridge makes; not the vendor's code.
 */
package com.sensorsdata.analytics.android.sdk.exceptions;

/**
 * Input that the analytics server would refuse; nothing is sent then.
 */
public class InvalidDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidDataException(String message) {
        super(message);
    }
}
