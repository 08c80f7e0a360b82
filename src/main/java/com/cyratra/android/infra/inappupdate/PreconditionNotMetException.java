/*
 * Passes the message and error code unchanged to IAUException; @Keep retains the class and its
 * name when code is shrunk.
 */
package com.cyratra.android.infra.inappupdate;

import androidx.annotation.Keep;

/**
 * The update attempt was skipped before the flow started; the code is one of the PRECONDITION
 * codes.
 */
@Keep
public class PreconditionNotMetException extends IAUException {

    public PreconditionNotMetException(String message, ErrorCode errorCode) {
        super(message, errorCode);
    }
}
