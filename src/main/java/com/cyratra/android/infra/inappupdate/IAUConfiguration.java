/*
 * Immutable set of six in-app update settings: target version, appearance cap and its reset
 * period, minimum interval between appearances, availability delay in days, and update type. The
 * constructor stores every field and then runs validate, so a ValidationException leaves the
 * caller without an instance. equals, hashCode and toString all cover the same six fields, so two
 * configurations built from identical values compare equal and hash alike.
 */
package com.cyratra.android.infra.inappupdate;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.cyratra.android.infra.utilities.ArgumentValidator;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

@Keep
public class IAUConfiguration {

    private final long targetVersion;
    private final int maxAppearancesInPeriod;
    private final int intervalBetweenAppearanceMinutes;
    private final int availabilityDelayDays;
    /**
     * Only 0 or 1 pass validate, the same codes UpdateType uses for its flexible and immediate
     * constants.
     */
    private final int updateType;
    private final int appearancesResetPeriodMinutes;

    /**
     * Parameter order differs from field order: the reset period comes third, before the interval,
     * so positional callers such as a JSON parser must pass values in this order.
     */
    public IAUConfiguration(
            @IntRange(from = 0) long targetVersion,
            @IntRange(from = 0) int maxAppearancesInPeriod,
            @IntRange(from = 0) int appearancesResetPeriodMinutes,
            @IntRange(from = 0) int intervalBetweenAppearanceMinutes,
            @IntRange int availabilityDelayDays,
            int updateType) throws ValidationException {
        this.targetVersion = targetVersion;
        this.maxAppearancesInPeriod = maxAppearancesInPeriod;
        this.intervalBetweenAppearanceMinutes = intervalBetweenAppearanceMinutes;
        this.availabilityDelayDays = availabilityDelayDays;
        this.updateType = updateType;
        this.appearancesResetPeriodMinutes = appearancesResetPeriodMinutes;

        // Runs after every assignment because validate reads the fields, not the parameters.
        validate();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        IAUConfiguration that = (IAUConfiguration) object;

        // Fields are compared one by one with an early exit on the first mismatch.
        if (targetVersion != that.targetVersion) return false;
        if (maxAppearancesInPeriod != that.maxAppearancesInPeriod) return false;
        if (appearancesResetPeriodMinutes != that.appearancesResetPeriodMinutes) return false;
        if (intervalBetweenAppearanceMinutes != that.intervalBetweenAppearanceMinutes)
            return false;
        if (availabilityDelayDays != that.availabilityDelayDays) return false;
        return updateType == that.updateType;
    }

    public int getAppearancesResetPeriodMinutes() {
        return appearancesResetPeriodMinutes;
    }

    public int getAvailabilityDelayDays() {
        return availabilityDelayDays;
    }

    public int getIntervalBetweenAppearanceMinutes() {
        return intervalBetweenAppearanceMinutes;
    }

    public int getMaxAppearancesInPeriod() {
        return maxAppearancesInPeriod;
    }

    public long getTargetVersion() {
        return targetVersion;
    }

    public int getUpdateType() {
        return updateType;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each primitive into a new array on every call.
        return Objects.hash(targetVersion,
                maxAppearancesInPeriod,
                appearancesResetPeriodMinutes,
                intervalBetweenAppearanceMinutes,
                availabilityDelayDays,
                updateType);
    }

    @NonNull
    @Override
    public String toString() {
        return "{" +
                "targetVersion=" + targetVersion +
                ", maxAppearancesInPeriod=" + maxAppearancesInPeriod +
                ", appearancesResetPeriodMinutes=" + appearancesResetPeriodMinutes +
                ", intervalBetweenAppearanceMinutes=" + intervalBetweenAppearanceMinutes +
                ", availabilityDelayDays=" + availabilityDelayDays +
                ", updateType=" + updateType +
                "}";
    }

    /**
     * Public, though with every field final it checks the same values the constructor already
     * checked.
     */
    public void validate() throws ValidationException {
        ArgumentValidator.requireNonNegative("targetVersion", targetVersion);
        ArgumentValidator.requireNonNegative("totalAppearancesCap", maxAppearancesInPeriod);
        ArgumentValidator.requireNonNegative("intervalBetweenAppearanceMinutes", intervalBetweenAppearanceMinutes);
        ArgumentValidator.requireNonNegative("appearancesResetPeriodMinutes", appearancesResetPeriodMinutes);

        // flexible (0) and immediate (1)
        List<Integer> validUpdateTypes = Arrays.asList(
                0,
                1
        );

        // List.contains boxes updateType and compares with Integer.equals; for example, 2 fails
        // with the message "invalid update type: 2".
        if (!validUpdateTypes.contains(updateType)) {
            throw new ValidationException("invalid update type: " + String.valueOf(updateType));
        }
    }
}
