/*
 * Immutable holder of one message string; toString wraps it for logs, for example
 * "ConfigError{timeout}".
 */
package com.cyratra.android.config;

/**
 * Why a remote config could not be loaded: the message of the failed build, request or parse.
 */
public class ConfigError {
    public final String mMessage;

    public ConfigError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "ConfigError{" + mMessage + "}";
    }
}
