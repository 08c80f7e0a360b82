/*
 * Supplies update info from a Play AppUpdateManager and decides whether querying it makes sense on
 * this device. The decision rests on the device model and the Play Store status.
 */
package com.cyratra.android.infra.inappupdate.flow;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.tasks.Task;
import com.cyratra.android.infra.inappupdate.PlayStoreChecker;

class PlayUpdateInfoSource implements UpdateInfoSource {

    private final Context context;
    private final AppUpdateManager appUpdateManager;

    public PlayUpdateInfoSource(Context context, AppUpdateManager appUpdateManager) {
        this.context = context;
        this.appUpdateManager = appUpdateManager;
    }

    /**
     * Avoids repeating the manufacturer: manufacturer Acme with model "Acme X1" gives "Acme X1",
     * and model "X1" also gives "Acme X1".
     */
    private static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }


    @NonNull
    @Override
    public Task<AppUpdateInfo> getUpdateInfo() {
        return appUpdateManager.getAppUpdateInfo();
    }

    @Override
    public boolean isUpdateAllowed() {
        // Checking is refused when the model string contains one fixed manufacturer name, ignoring
        // case, or when the Play Store status is 2.
        String deviceModel = getDeviceModel();
        int playStoreStatus = PlayStoreChecker.getPlayStoreStatus(context);
        // status 2: the Play Store cannot serve updates on this device
        return !deviceModel.toLowerCase().contains("huawei") && playStoreStatus != 2;
    }
}
