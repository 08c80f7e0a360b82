/*
 * Provides the feed localization config, serving a cached copy from AttributionPrefs while it is
 * fresh and otherwise fetching it over Retrofit. The cached copy is the server's JSON with two
 * added properties, the request path it came from and the fetch time, and isCacheExpired checks
 * both against the current request. A download is parsed, stamped, stored and then reported
 * through the callback.
 */
package news.readerapp.remote.config.localization;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.newsplace.app.R;

import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.AppFeedConfig;
import news.readerapp.data.config.model.AppLocalizationConfig;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.remote.config.ResultCallback;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocalizationRepository implements LocalizationSource {


    private final AttributionPrefs cacheStore;


    public LocalizationRepository(@NonNull AttributionPrefs cacheStore) {
        this.cacheStore = cacheStore;
    }

    /**
     * The cache counts as expired when it is empty, unreadable, made for other request params,
     * lacking a non-zero timestamp, or at least cachingDuration old; e.g. stored at 1,000, now
     * 61,000 and duration 60,000 gives an age of 60,000, which is expired.
     */
    private boolean isCacheExpired(String localizationConfig, String localizationParams, long currentTime, long cachingDuration) {
        if (TextUtils.isEmpty(localizationConfig)) {
            return true;
        }
        boolean isCacheExpired;
        try {
            JSONObject jsonObject = new JSONObject(localizationConfig);
            String cachedLocaltionParams;
            if (jsonObject.has("cachingLocalizationParams")) {
                cachedLocaltionParams = jsonObject.getString("cachingLocalizationParams");
            } else {
                cachedLocaltionParams = "";
            }

            if (!cachedLocaltionParams.equals(localizationParams)) {
                return true;
            }

            long cachedTimestamp = 0;
            if (jsonObject.has("cachingTimestamp")) {
                cachedTimestamp = (long) jsonObject.get("cachingTimestamp");
            }

            isCacheExpired = false;
            if (cachedTimestamp == 0) {
                return true;
            }

            if ((currentTime - cachedTimestamp) >= cachingDuration) {
                isCacheExpired = true;
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
            isCacheExpired = true;
        }

        return isCacheExpired;
    }

    @Override
    public void loadLocalization(String configId, String publisherId, long cachingInterval,
                                 @NonNull final ResultCallback<AppFeedConfig> callback) {

        final long now = System.currentTimeMillis();
        String cachedLocalization = cacheStore.getLocalizationConfig();
        final Gson gson =
                new GsonBuilder()
                        .registerTypeAdapter(AppLocalizationConfig.class, new AppLocalizationConfig.AppLocalizationConfigJsonAdapter())
                        .create();

        // Produces "v2", the version segment of the request path.
        String version = "_v2".replace("_", "");

        // Request path such as pub/v2/cfg; it is both the cache match key and the key passed to
        // onError.
        final String apiRequestParams= publisherId + "/" + version + "/" + configId;

        if (isCacheExpired(cachedLocalization,apiRequestParams, now, cachingInterval)) {
            LocalizationApi localizationApi = LocalizationServiceFactory.getLocalizationApi();

            // Empty ids or an empty version are reported as an error without making a request.
            if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(configId) || TextUtils.isEmpty(version)) {
                callback.onError(apiRequestParams, new Throwable(ReaderApplication.getCoreComponent().getContext().getString(R.string.error_get_localization_config)));
            } else {
                localizationApi.fetchLocalizationConfig(publisherId, version, configId).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                JsonObject localizationJson = response.body();
                                // The config is parsed from the server JSON before the caching
                                // properties are added, so only the stored copy carries them.
                                AppFeedConfig appFeedConfig = gson.fromJson(localizationJson, AppFeedConfig.class);
                                localizationJson.addProperty("cachingLocalizationParams", apiRequestParams);
                                // The timestamp was taken before the request was sent, so the
                                // cache age counts from the start of the load.
                                localizationJson.addProperty("cachingTimestamp", now);
                                // The copy is stored before onSuccess, so a later load within the
                                // interval with the same params can be served from cache.
                                cacheStore.setLocalizationConfig(new Gson().toJson(localizationJson));
                                callback.onSuccess(appFeedConfig);
                            } else {
                                timber.log.Timber.e(new Throwable("getAppConfig: fetched config is empty"));
                                callback.onError(apiRequestParams, new Throwable(ReaderApplication.getCoreComponent().getContext().getString(R.string.error_get_localization_config)));
                            }
                        } else {
                            callback.onError(apiRequestParams,new Throwable(ReaderApplication.getCoreComponent().getContext().getString(R.string.error_get_localization_config)));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        // Network and conversion failures pass the original Throwable on, unlike
                        // the string-resource errors above.
                        callback.onError(apiRequestParams,t);
                    }
                });
            }
        } else {
            if (!TextUtils.isEmpty(cachedLocalization)) {
                // A fresh cache is parsed with the same Gson used for downloads.
                callback.onSuccess(gson.fromJson(cachedLocalization, AppFeedConfig.class));
            } else {
                callback.onError(apiRequestParams,new Throwable(ReaderApplication.getCoreComponent().getContext().getString(R.string.error_get_localization_config)));
            }
        }
    }
}
