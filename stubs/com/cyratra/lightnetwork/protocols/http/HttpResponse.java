// Stand-in for the outside core SDK (not served by any registry): a 2xx HTTP answer: status, body and headers.
package com.cyratra.lightnetwork.protocols.http;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    public final int mCode;
    /** The response body. */
    public final String mMessage;
    /** Response headers (lower-case names), or null. */
    public final Map<String, List<String>> mHeaders;

    public HttpResponse(int code, String message, Map<String, List<String>> headers) {
        mCode = code;
        mMessage = message;
        mHeaders = headers;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + mCode + ", body=" + mMessage + "}";
    }
}
