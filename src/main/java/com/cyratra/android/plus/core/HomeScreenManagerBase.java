/*
 * Abstract contract to enable, disable and query the home screen feature, to report that it was
 * opened, and to report initialization.
 */
package com.cyratra.android.plus.core;

public abstract class HomeScreenManagerBase implements Initializable {

    public abstract void setHomeScreenEnabled(boolean enabled);
    public abstract boolean isHomeScreenEnabled();
    public abstract void reportHomeScreenOpened();
    @Override
    public abstract boolean isInitialized();

}
