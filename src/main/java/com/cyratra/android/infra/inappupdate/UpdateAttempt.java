/*
 * Value pair of an attempt number and the UpdateType it used, passed to the dialog-shown
 * callbacks.
 */
package com.cyratra.android.infra.inappupdate;

import androidx.annotation.NonNull;

import java.util.Objects;

public class UpdateAttempt {

    public final int attemptNumber;
    public final UpdateType updateType;

    public UpdateAttempt(int attemptNumber, UpdateType updateType) {
        this.attemptNumber = attemptNumber;
        this.updateType = updateType;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        UpdateAttempt that = (UpdateAttempt) object;

        if (attemptNumber != that.attemptNumber) return false;
        // UpdateType is an enum, so == compares the constants the same way equals would.
        return updateType == that.updateType;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal attempts always produce equal hashes.
        return Objects.hash(attemptNumber, updateType);
    }

    @NonNull
    @Override
    public String toString() {
        return "{" +
                "attemptNumber=" + attemptNumber +
                ", updateType=" + updateType +
                "}";
    }
}
