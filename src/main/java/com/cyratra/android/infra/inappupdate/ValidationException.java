/*
 * Both constructors fix the code to ERROR_INPUT_VALIDATION, so callers choose only a message or a
 * wrapped cause; @Keep retains the class when code is shrunk.
 */
package com.cyratra.android.infra.inappupdate;

import androidx.annotation.Keep;

/**
 * An invalid in-app update configuration: a negative value, an unknown update type or a JSON
 * configuration that cannot be read.
 */
@Keep
public class ValidationException extends IAUException {

    public ValidationException(String message) {
        super(message, ErrorCode.ERROR_INPUT_VALIDATION);
    }

    public ValidationException(Exception cause) {
        super(cause, ErrorCode.ERROR_INPUT_VALIDATION);
    }
}
