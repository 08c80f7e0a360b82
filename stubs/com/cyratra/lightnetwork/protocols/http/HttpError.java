// Stand-in for the outside core SDK (not served by any registry): a failed HTTP request (no answer, or a non-2xx one).
package com.cyratra.lightnetwork.protocols.http;

public class HttpError {
    /** What went wrong: the I/O error, or the status and body of a non-2xx answer. */
    public String mMessage;

    public HttpError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "HttpError{" + mMessage + "}";
    }
}
