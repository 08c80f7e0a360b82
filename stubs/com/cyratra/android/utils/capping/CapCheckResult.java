// Stand-in for the outside core SDK (not served by any registry): the answer of FrequencyCap.checkCap.
package com.cyratra.android.utils.capping;

public class CapCheckResult {
    /** The cap of the current period is reached. */
    public final boolean capExceeded;
    /** This check is the first to find the cap reached in the current period. */
    public final boolean justExceeded;

    public CapCheckResult(boolean capExceeded, boolean justExceeded) {
        this.capExceeded = capExceeded;
        this.justExceeded = justExceeded;
    }
}
