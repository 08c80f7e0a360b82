// Stand-in for the outside core SDK (not served by any registry): the base of an SDK feature handed to the app.
package com.cyratra.android.ui;

/** A feature of the SDK; the app uses it once it is initialized. */
public abstract class SdkFeature {

    public abstract boolean isInitialized();
}
