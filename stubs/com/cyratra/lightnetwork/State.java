// Stand-in for the outside core SDK (not served by any registry): the device's network state.
package com.cyratra.lightnetwork;

/**
 * A snapshot of the active network, as {@code NetworkManager.getState()} reads it.
 */
public class State {
    private final boolean connected;

    public State(boolean connected) {
        this.connected = connected;
    }

    /** True when the active network is connected. */
    public boolean isConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return "State{connected=" + connected + "}";
    }
}
