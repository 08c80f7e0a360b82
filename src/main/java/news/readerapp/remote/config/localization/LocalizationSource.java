/*
 * Loads the app feed config for a config id and publisher, with cachingInterval bounding how long
 * an earlier result is reused.
 */
package news.readerapp.remote.config.localization;

import androidx.annotation.NonNull;

import news.readerapp.data.config.model.AppFeedConfig;
import news.readerapp.remote.config.ResultCallback;

public interface LocalizationSource {

    void loadLocalization(String configId, String publisherId, long cachingInterval, @NonNull ResultCallback<AppFeedConfig> callback);

}
