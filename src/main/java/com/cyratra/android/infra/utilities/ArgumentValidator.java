/*
 * Static checks that return a value unchanged when its predicate holds and otherwise throw
 * ValidationException with a lazily built message.
 */
package com.cyratra.android.infra.utilities;

import androidx.core.util.Predicate;
import androidx.core.util.Supplier;

import com.cyratra.android.infra.inappupdate.ValidationException;

public class ArgumentValidator {
    private static final Predicate<Long> nonNegative = v -> v >= 0;

    public static long requireNonNegative(String name, long value) throws ValidationException {
        // For example requireNonNegative("delay", -1) throws with "delay cannot be negative",
        // while 0 passes.
        return requireValid(() -> name + " cannot be negative", value, nonNegative);
    }


    public static <T> T requireValid(
            Supplier<String> messageSupplier,
            T value, Predicate<T> predicate) throws ValidationException {

        if (!predicate.test(value)) {
            throw new ValidationException(messageSupplier.get());
        }

        return value;
    }
}
