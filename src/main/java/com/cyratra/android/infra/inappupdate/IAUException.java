/*
 * Checked exception for the in-app update flow that carries an ErrorCode alongside either a
 * message or a wrapped cause. Codes fall into general errors, PRECONDITION_ values and UPDATE_
 * values, and toString puts the code in front of the standard exception text.
 */
package com.cyratra.android.infra.inappupdate;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
@SuppressWarnings("WeakerAccess")
public class IAUException extends Exception {

    @Keep
    public enum ErrorCode {
        ERROR_UNEXPECTED,
        ERROR_INPUT_VALIDATION,

        PRECONDITION_CONFIGURATION_NOT_SET,

        PRECONDITION_TARGET_VERSION,
        PRECONDITION_APPEARANCES_CAP_EXCEEDED,
        PRECONDITION_APPEARANCE_INTERVAL,

        PRECONDITION_UPDATE_AVAILABILITY_ERROR,
        PRECONDITION_UPDATE_NOT_SUPPORTED,
        PRECONDITION_NO_UPDATE_AVAILABLE,
        PRECONDITION_AVAILABILITY_DELAY,
        PRECONDITION_UPDATE_TYPE,
        PRECONDITION_APP_BACKGROUND,

        UPDATE_NOT_STARTED,
        UPDATE_DECLINED_BY_USER,
        UPDATE_CANCELLED,
        UPDATE_FAILED
    }

    private final ErrorCode errorCode;

    public IAUException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, UPDATE_FAILED with message "x" gives "{errorCode=UPDATE_FAILED} " followed
        // by the class name and ": x".
        return "{" +
                "errorCode=" + errorCode +
                "} " + super.toString();
    }

    /**
     * super(ex) makes ex the cause and uses its toString as this exception's message.
     */
    public IAUException(Exception ex, ErrorCode errorCode) {
        super(ex);
        this.errorCode = errorCode;
    }
}
