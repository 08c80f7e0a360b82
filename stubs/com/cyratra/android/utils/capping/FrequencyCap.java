// Stand-in for the outside core SDK (not served by any registry): at most N appearances per period, state kept by the subclass.
package com.cyratra.android.utils.capping;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Counts appearances in periods of fixed length. A period starts at the first check after the
 * previous one ended; starting one clears the count and the "cap reached" flag. The subclass
 * stores the count, the period start and the flag.
 */
public abstract class FrequencyCap {
    private final int maxCount;
    private final long periodMillis;

    public FrequencyCap(int maxCount, long period, TimeUnit unit) {
        this.maxCount = maxCount;
        this.periodMillis = unit.toMillis(period);
    }

    /** Sets the flag to {@code update} if it holds {@code expect}; true when it was swapped. */
    protected abstract boolean updateCapFlag(boolean expect, boolean update);

    protected abstract int loadAppearanceCount();

    @Nullable
    protected abstract Date loadPeriodStart();

    protected abstract void storeAppearanceCount(int count);

    protected abstract void storePeriodStart(@Nullable Date date);

    public CapCheckResult checkCap() {
        Date now = new Date();
        Date start = loadPeriodStart();
        if (start == null || now.getTime() - start.getTime() >= periodMillis) {
            storePeriodStart(now);
            storeAppearanceCount(0);
            updateCapFlag(true, false);
        }
        if (loadAppearanceCount() < maxCount) {
            return new CapCheckResult(false, false);
        }
        return new CapCheckResult(true, updateCapFlag(false, true));
    }

    /** Counts one more appearance in this period and returns its number (1 for the first). */
    public int getAttemptNumber() {
        int attempt = loadAppearanceCount() + 1;
        storeAppearanceCount(attempt);
        return attempt;
    }
}
