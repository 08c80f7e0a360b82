/*
 * Supplier of a non-null value whose get may throw a declared exception type.
 */
package com.cyratra.android.infra.utilities;

import androidx.annotation.NonNull;

@FunctionalInterface
public interface ValueSupplier<ValueType, ExceptionType extends Throwable> {
    @NonNull ValueType get() throws ExceptionType;
}
