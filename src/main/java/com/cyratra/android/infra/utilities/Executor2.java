/*
 * Executor that can also run tasks inline via submit when permitted.
 */
package com.cyratra.android.infra.utilities;

import androidx.annotation.Keep;

import java.util.concurrent.Executor;

@Keep
public interface Executor2 extends Executor
{
    void submit(Runnable runnable);
    boolean canExecuteSynchronously();
}
