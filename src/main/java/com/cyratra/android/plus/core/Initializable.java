package com.cyratra.android.plus.core;

/**
 * Implemented by objects that can tell whether they have completed initialization.
 */
public interface Initializable
{
    /**
     * Checks if this object has completed its initialization
     * @return true if the component has completed initialization
     */
    boolean isInitialized();
}
