// Stand-in for the outside core SDK (not served by any registry): a response header echoed back on later requests.
package com.cyratra.lightnetwork.dynamic_url.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The value of the response header {@code headerReadKey} is kept for {@code group}, and later
 * requests of the same group send it back under that header name (see HttpManager).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TrackHeader {
    String group();

    String headerReadKey();
}
