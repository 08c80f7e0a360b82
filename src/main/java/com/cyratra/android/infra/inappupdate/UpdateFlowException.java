/*
 * Passes the message and the caller-chosen code straight to IAUException; @Keep retains the class.
 */
package com.cyratra.android.infra.inappupdate;

import androidx.annotation.Keep;

/**
 * The Play update flow started and did not finish: not started, declined, cancelled or failed.
 */
@Keep
public class UpdateFlowException extends IAUException {

    public UpdateFlowException(String message, ErrorCode errorCode) {
        super(message, errorCode);
    }
}
