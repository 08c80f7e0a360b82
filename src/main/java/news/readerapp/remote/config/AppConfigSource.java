/*
 * Loads the app configuration asynchronously, reporting the parsed ConfigRoot through a callback.
 */
package news.readerapp.remote.config;

import androidx.annotation.NonNull;

import news.readerapp.data.config.model.ConfigRoot;

public interface AppConfigSource {
    void loadAppConfig(@NonNull ResultCallback<ConfigRoot> callback);
}
