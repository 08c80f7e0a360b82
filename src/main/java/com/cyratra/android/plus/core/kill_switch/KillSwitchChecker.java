package com.cyratra.android.plus.core.kill_switch;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.common.TBDeviceInfoUtil;

public class KillSwitchChecker
{
    /**
     * Exact, case-sensitive match of the model name against the blocked list.
     */
    public static boolean isDeviceNotBlocked(KillSwitchConfig killSwitchConfig)
    {
        final String deviceModel = TBDeviceInfoUtil.getDeviceModelName();
        return !killSwitchConfig.getBlockedDevices().contains(deviceModel);
    }

    /**
     * Check if we are in the crash block duration
     * @return false if the crash block is not enabled or if the crash block duration has passed, true otherwise
     */
    public static boolean isCrashBlockActive(@NonNull Context context, @NonNull FrequentCrashBlockConfig config)
    {
        if (!config.isFrequentCrashBlockEnabled()) {
            return false;
        }

        final CrashStorage storage = new CrashStorage(context);
        final long lastCrashTimestamp = storage.getLastCrashTimestamp();

        // Determine if the crash block duration has passed
        final long crashBlockDurationEnd = lastCrashTimestamp + config.getKillSwitchDurationMs();
        return crashBlockDurationEnd > System.currentTimeMillis();
    }

    /**
     * Check if the message of the given Throwable reports a bad notification posted from a package.
     *
     * @param throwable The Throwable object to be checked.
     * @return true if the message contains "Bad notification posted from package"; false otherwise.
     */
    static boolean isBadNotificationError(Throwable throwable)
    {
        String msg = throwable.getMessage();
        if (msg != null) {
            return msg.contains("Bad notification posted from package");
        }
        return false;
    }
}
