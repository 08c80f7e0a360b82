/*
 * Sets up the in-app update library in the constructor: it builds a configuration from the app
 * config, creates the InAppUpdateCallback, and initializes InAppUpdate with the application
 * context. startUpdateFlow hands an activity to the library's flow manager singleton.
 * isDialogShowing reads the dialog state that the callback keeps.
 */
package news.readerapp.mvp.update.inappupdate;

import android.annotation.SuppressLint;

import androidx.activity.ComponentActivity;

import com.cyratra.android.infra.inappupdate.IAUConfiguration;
import com.cyratra.android.infra.inappupdate.InAppUpdate;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.inappupdate.callback.InAppUpdateCallback;

public class InAppUpdateManager {

    private final InAppUpdateCallback updateCallback;

    public InAppUpdateManager(AnalyticsCallbacks analytics) {
        IAUConfiguration configuration = createConfiguration();
        updateCallback = new InAppUpdateCallback(analytics);
        InAppUpdate.initialize(ReaderApplication.getCoreComponent().getContext(), configuration, updateCallback);
    }

    /**
     * Gives null when the data component or its config provider is absent, or when reading or
     * converting the update config throws. That null is then passed to InAppUpdate.initialize.
     */
    private IAUConfiguration createConfiguration() {
        try {
            if (ReaderApplication.getDataComponent() != null && ReaderApplication.getDataComponent().getConfigProvider() != null) {
                AppConfig appConfig = ReaderApplication.getDataComponent().getConfigProvider().getAppConfig();
                return appConfig.getInAppUpdateConfig().toConfiguration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Suppresses the restricted-API lint check for the call into the library's flow manager.
     */
    @SuppressLint("RestrictedApi")
    public void startUpdateFlow(ComponentActivity activity) {
        com.cyratra.android.infra.inappupdate.flow.InAppUpdateManager.getInstance().startUpdateFlow(activity);
    }

    public boolean isDialogShowing() {
        return updateCallback.isDialogShowing();
    }
}
