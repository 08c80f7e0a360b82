package com.cyratra.android.infra.inappupdate.flow;

import androidx.annotation.NonNull;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.tasks.Task;

/**
 * Abstraction over the Play update query so the check task can run without a real store.
 */
interface UpdateInfoSource {

    /**
     * Gets an instance of {@link Task} that provides the current update info when completed.
     *
     * @return an instance of {@link Task} that provides the current update info when completed.
     */
    @NonNull
    Task<AppUpdateInfo> getUpdateInfo();

    /**
     * Checks whether update checking is allowed in the current device.
     *
     * @return {@code true} if update checking is allowed, {@code false} otherwise.
     */
    boolean isUpdateAllowed();
}
