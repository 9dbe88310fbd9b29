package com.huawei.oversea.pay.logic.update.http;

/**
 * An exception indicating that the thread was canceled during helper methods.
 */
public class CanceledException extends Exception {

    private static final long serialVersionUID = 2300850367412457719L;

    /**
     * Raised by IHttpRequestHelper post and get once cancel() has been called.
     */
    public CanceledException(String message) {
        super(message);
    }
}
