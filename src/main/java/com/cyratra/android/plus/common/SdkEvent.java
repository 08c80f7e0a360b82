/*
 * Holds the immutable data of one analytics event: a name, whether it belongs to a session, and
 * optional diagnostic fields that the reporter adds to payloads only when they are set. Values are
 * copied from a self-typed builder whose with-methods chain and return the concrete builder type.
 */
package com.cyratra.android.plus.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class SdkEvent {
    @NonNull
    private final String eventName;
    @Nullable
    private final String errorDetails;
    /**
     * When true, the reporters attach a session_id and may start a new session on this event.
     */
    private final boolean sessionEnabled;
    /**
     * null means the field is left out of reports, while false is reported.
     */
    private final Boolean isBlocked;
    private final Boolean isDeviceLocked;
    private final String errorMessage;
    @Nullable
    private final String exceptionMessage;
    @Nullable
    private final String exceptionStackTrace;

    @Nullable
    public String getErrorDetails() {
        return this.errorDetails;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @NonNull
    public String getEventName() {
        return this.eventName;
    }

    public boolean isSessionEnabled() {
        return this.sessionEnabled;
    }

    @Nullable
    public String getExceptionMessage() {
        return exceptionMessage;
    }

    @Nullable
    public String getExceptionStackTrace() {
        return exceptionStackTrace;
    }

    @Nullable
    public Boolean getIsBlocked() {
        return isBlocked;
    }

    public Boolean getIsDeviceLocked() {
        return isDeviceLocked;
    }

    /**
     * Subclass constructors pass their builder here; fields not set on the builder stay null.
     */
    public SdkEvent(EventBuilder<?> builder) {
        this.eventName = builder.eventName;
        this.errorDetails = builder.errorDetails;
        this.sessionEnabled = builder.sessionEnabled;
        this.isBlocked = builder.isBlocked;
        this.isDeviceLocked = builder.isDeviceLocked;
        this.exceptionMessage = builder.exceptionMessage;
        this.exceptionStackTrace = builder.exceptionStackTrace;
        this.errorMessage = builder.errorMessage;
    }


    /**
     * T is the concrete builder type, so chained calls keep subclass methods; the unchecked (T)
     * casts hold only if each subclass declares itself as T. There is no build method here, so
     * subclasses create the event.
     */
    public static abstract class EventBuilder<T extends EventBuilder<T>> {
        private String eventName;
        private boolean sessionEnabled;
        private String errorDetails = null;
        private Boolean isBlocked = null;
        private Boolean isDeviceLocked = null;
        private String exceptionMessage = null;
        private String exceptionStackTrace = null;
        private String errorMessage = null;

        /**
         * The name and session flag are the only required values, and the name is not checked for
         * null.
         */
        public EventBuilder(String eventName, boolean sessionEnabled) {
            this.eventName = eventName;
            this.sessionEnabled = sessionEnabled;
        }

        public T withErrorDetails(String errorDetails) {
            this.errorDetails = errorDetails;
            return (T)this;
        }

        public T withErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return (T)this;
        }

        public T withExceptionMessage(String exceptionMessage) {
            this.exceptionMessage = exceptionMessage;
            return (T)this;
        }

        public T withExceptionStackTrace(String exceptionStackTrace) {
            this.exceptionStackTrace = exceptionStackTrace;
            return (T)this;
        }
        public T withIsBlocked(Boolean isBlocked) {
            this.isBlocked = isBlocked;
            return (T)this;
        }

        public T withIsDeviceLocked(Boolean isDeviceLocked) {
            this.isDeviceLocked = isDeviceLocked;
            return (T)this;
        }


    }
}
