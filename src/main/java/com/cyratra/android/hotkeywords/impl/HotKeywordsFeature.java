/*
 * Entry point of the hot keywords feature. init validates and parses the remote config, then
 * builds the API client, storage, event sender and manager, and reports the feature as ready or
 * failed through the core callbacks. fetchHotKeywords needs a successful init first, since it uses
 * the config, manager and client created there. A fetch first hands the caller a placeholder view,
 * then requests topics and either fills that view or reports the error. Before each successful
 * fetch's chips are shown, the stored read keywords are cleared if their refresh time has expired.
 */
package com.cyratra.android.hotkeywords.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonElement;
import com.cyratra.android.hotkeywords.model.ChipStyle;
import com.cyratra.android.hotkeywords.model.HotKeywordsConfig;
import com.cyratra.android.hotkeywords.model.HotTopics;
import com.cyratra.android.hotkeywords.parser.HotKeywordsConfigParser;
import com.cyratra.android.plus.common.PlusUtils;
import com.cyratra.android.plus.core.CoreConfig;
import com.cyratra.android.plus.core.CoreFeature;
import com.cyratra.android.plus.core.FeatureCallback2;
import com.cyratra.android.plus.core.SdkPlusCore;

import java.util.HashSet;

@RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
public class HotKeywordsFeature extends HotKeywordsModuleBase {

    private static final String TAG = "f";
    private CoreConfig coreConfig;
    private boolean initialized = false;
    private Context context;
    private HotKeywordsConfig config;
    private HotKeywordsStorage storage;
    private HotKeywordsApiClient apiClient;
    private HotKeywordsManager manager;

    /**
     * Clears the read set and restarts the expiration window from now when PlusUtils reports that
     * the configured expiration time has passed since the stored refresh time, so chips that were
     * read show unchecked again.
     */
    private void resetReadKeywordsIfExpired() {
        boolean isExpired = PlusUtils.isTimeoutExceeded(storage.getLastRefreshTimestamp(), config.getCacheExpirationTimeMs(), System.currentTimeMillis());
        if (isExpired) {
            storage.setAlreadyReadKeywords(new HashSet<String>());
            storage.setLastRefreshTimestamp(System.currentTimeMillis());
        }
    }

    @Override
    public void fetchHotKeywords(@NonNull String placement, @Nullable ChipStyle chipStyle, @NonNull final HotKeywordsManager.HotKeywordsLoadCallback hotKeywordsLoadCallback, @NonNull final HotKeywordsManager.KeywordSelectionListener keywordSelectionListener) {
        // A disabled config reports an error without creating any view.
        if (!config.isEnabled()) {
            hotKeywordsLoadCallback.onError(new Throwable("Hot keywords feature disabled via remote config"));
            return;
        }

        // The view is created and handed out before the request, so on failure the caller may
        // already hold a view showing only the placeholder when onError arrives.
        manager.renderView(chipStyle, hotKeywordsLoadCallback);

        apiClient.fetchHotTopics(config.getApiVersion(), placement, coreConfig.getTaboolaApiKey(), config.getLanguage(),
                config.getAppType(), new HotKeywordsApiClient.HotKeywordsApiCallback() {

            @Override
            public void onSuccess(HotTopics topics) {
                // The expiry check runs before showing, so the chips built next reflect a cleared
                // set.
                resetReadKeywordsIfExpired();
                manager.showTopics(topics, keywordSelectionListener, context);
            }

            @Override
            public void onFailure(Throwable t) {
                hotKeywordsLoadCallback.onError(t);
            }
        });
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void init(SdkPlusCore sdkPlusCore, FeatureCallback2 callbacks) {
        HotKeywordsConfigParser hotKeywordsConfigParser = new HotKeywordsConfigParser();
        JsonElement jsonObject = sdkPlusCore.getSdkPlusConfig().getHotKeywordsConfig();
        // context is assigned before validation, so it is set even when init fails.
        context = sdkPlusCore.getContext();
        if (jsonObject == null) {
            callbacks.onFeatureFailed(CoreFeature.HOT_KEYWORDS, new IllegalAccessException("Hot keywords config is invalid, config is missing"));
            return;
        }

        if (!hotKeywordsConfigParser.matches(jsonObject)) {
            callbacks.onFeatureFailed(CoreFeature.HOT_KEYWORDS, new IllegalAccessException("Hot keywords config is invalid, some properties are missing or invalid"));
            return;
        }

        HotKeywordsEventSender hotKeywordsEventSender = new HotKeywordsEventSender(sdkPlusCore);

        // Components are built only after both config checks pass, and initialized flips just
        // before onFeatureReady, so a failed init leaves isInitialized false.
        config = hotKeywordsConfigParser.parse(jsonObject, HotKeywordsConfig.class);
        coreConfig = sdkPlusCore.getSdkPlusConfig().getCoreConfig();
        apiClient = new HotKeywordsApiClient();
        storage = new HotKeywordsStorage(context);
        manager = new HotKeywordsManager(context, storage, hotKeywordsEventSender);
        initialized = true;
        callbacks.onFeatureReady(CoreFeature.HOT_KEYWORDS);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
