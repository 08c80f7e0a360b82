/*
 * Extends SdkEvent with a retry count and a timeout in milliseconds, both set only through the
 * Builder and read through package-private getters.
 */
package com.cyratra.android.plus.core;

import com.cyratra.android.plus.common.SdkEvent;

/**
 * An event carrying a retry count and a timeout.
 */
public class TimedRequest extends SdkEvent
{
    private final int retryCount;
    private final long timeoutMs;

    int getExceptionCount()
    {
        return retryCount;
    }

    long getExceptionCountPeriodMs()
    {
        return timeoutMs;
    }

    private TimedRequest(Builder builder)
    {
        super(builder);
        this.retryCount = builder.retryCount;
        this.timeoutMs = builder.timeoutMs;
    }

    /**
     * Builder for {@link TimedRequest}; unset values stay -1.
     */
    public static class Builder extends SdkEvent.EventBuilder<Builder>
    {
        /**
         * -1 marks a value never set. The setters are package-private, so only this package can
         * change these, and no range check is done.
         */
        private int retryCount = -1;
        private long timeoutMs = -1;

        public Builder(String eventName, boolean defaultValue)
        {
            super(eventName, defaultValue);
        }

        /**
         * Copies the current builder values into an immutable TimedRequest, so later setter calls
         * do not affect it.
         */
        public TimedRequest build()
        {
            return new TimedRequest(this);
        }

        Builder setRetryCount(int retryCount)
        {
            this.retryCount = retryCount;
            return this;
        }

        Builder setTimeoutMs(long timeoutMs)
        {
            this.timeoutMs = timeoutMs;
            return this;
        }
    }
}
