/*
 * Routes clicks on recommendation items and opens links, choosing between an in-app preview page,
 * a full-article screen and an opened url. The static AppConfig is set only in createTaboolaApi,
 * and every static helper reads it. Until it is set, no host is allowed for previews,
 * isSummaryRedirect stays false, clicks go to openClickUrl, and openArticle does nothing. A click
 * goes from handleClick or handleSimpleClick into processClick, then to showPreviewPage,
 * FullArticleActivity or openClickUrl. openClickUrl may rewrite the url with Amplitude tracking
 * data before openLink tries the in-app opener, then the browser helper, then a plain VIEW intent.
 */
package news.readerapp.taboola;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amplitude.api.Amplitude;
import com.newsplace.app.R;
import com.squareup.picasso.Picasso;
import com.cyratra.android.api.TBPublisherApi;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.api.TaboolaOnClickListener;
import com.cyratra.android.utils.OnClickHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.AppLocalizationConfig;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.data.config.model.PlacementConfig;
import news.readerapp.view.main.view.AdditionalFeedActivity;
import news.readerapp.view.main.view.FullArticleActivity;
import news.readerapp.view.main.view.category.model.PreviewPage;
import news.readerapp.view.main.view.category.model.RecommendationItemData;
import news.readerapp.view.main.view.feed2.FeedItemBuilder;

import org.json.JSONObject;

public class TaboolaManager {

    /**
     * This field is static and shared by all instances and static helpers; it is written in
     * createTaboolaApi and is null before that runs.
     */
    private static AppConfig appConfig ;
    @Nullable private String referrer;
    AppLocalizationConfig localizationConfig;

    public TaboolaManager(@Nullable String referrer) {
        this.referrer = referrer;
    }

    /**
     * Shows the preview page for a recommendation item, falling back to opening the click url.
     */
    private static void showPreviewPage(RecommendationItemData item, String itemTitle,
                                        String articleUrl, String placementId, @Nullable Context appContext,
                                        @NonNull AnalyticsCallbacks callbacks, boolean trackClick) {
        String thumbNailUrl = null;
        String faviconUrl = null;

        try {
            // A null item skips the prefetch and leaves both image urls null, and the tracking
            // placement falls back to the categorized content placement.
            if (item != null) {
                thumbNailUrl = item.getThumbnail();
                faviconUrl = item.getBrandingImageUrl();

                // Pre-fetch the thumbnail
                try {
                    // Warms Picasso's cache with a resized thumbnail so the preview can show it
                    // sooner; a failure here is only logged and does not stop the preview.
                    Picasso.get().load(
                            FeedItemBuilder.resizeImageUrl(
                                    thumbNailUrl,
                                    FeedItemBuilder.getDimensionPixels(appContext, R.dimen.large_item_image_height),
                                    FeedItemBuilder.getScreenWidth()
                            )).fetch();

                } catch (Exception e) {
                    timber.log.Timber.e("Unable to prefetch preview page thumbnail");
                }
            }

            String uiMododelTitle = TaboolaManager.extractTitle(itemTitle);
            PlacementConfig placementConfig = ReaderApplication.getDataComponent().getConfigProvider()
                    .getPlacementConfig();
            // Two names are derived from the same placementId under different categories: the
            // content one is the tracking fallback when there is no item, and the sponsored one is
            // handed to the preview screen.
            String clickPlacement = placementConfig.getCategorizedPlacementName(
                    "main_feed_content",
                    placementId
            );

            String recommendModel = placementConfig.getCategorizedPlacementName(
                    "main_feed_sponsored", placementId);

            String trackingPlacement = clickPlacement;
            if (item != null) {
                trackingPlacement = item.getPlacement();
            }

            // Build page model
            PreviewPage.Builder builder = new PreviewPage.Builder(uiMododelTitle);
            builder.setReferrer(faviconUrl);
            builder.setUrl(thumbNailUrl);
            builder.setSticky(false);
            builder.setSection(articleUrl);

            AdditionalFeedActivity.start(
                    ReaderApplication.getCoreComponent().getApplication(),
                    builder,
                    trackingPlacement,
                    recommendModel,
                    trackClick
            );

        } catch (Exception e) {
            // Any failure while building or starting the preview, including the config lookup,
            // falls back to openClickUrl with the original url and logs the error message against
            // that url.
            timber.log.Timber.e(e, "Unable to show preview page.");
            // Fall back to hard-linking
            openClickUrl(callbacks, articleUrl, ReaderApplication.getCoreComponent()
                            .getContext(), appContext);
            callbacks.logKeyValue(e.getMessage(), articleUrl);
        }
    }

    public static boolean openClickUrl(@NonNull AnalyticsCallbacks callbacks, String clickUrl,
                                       Context app, Context activity) {
        // activity may be null, and then the application context is used instead; startViewIntent
        // adds new-task flags when the context is not an Activity. The method returns openLink's
        // result.
        if (activity == null) {
            activity = app;
        }

        // Add amplitude id and amplitude user properties to url
        clickUrl = addAmplitudeParams(app, callbacks, clickUrl);

        return TaboolaManager.openLink(activity, clickUrl, null);
    }

    /**
     * add amplitude device id to redirect url for click
     */
    public static String addAmplitudeParams(Context app, @Nullable AnalyticsCallbacks callbacks,
                                            String clickUrl) {
        // The url is rewritten only when its 'redir' parameter points at a path containing
        // 'summary-page' and callbacks is non-null; every other case, and any exception, returns
        // clickUrl unchanged.
        try {
            Uri originalUri = Uri.parse(clickUrl);
            String redirUrl = originalUri.getQueryParameter("redir");
            if (TextUtils.isEmpty(redirUrl)) {
                return clickUrl;
            }

            Uri clickUri = Uri.parse(redirUrl);
            if (clickUri == null) {
                return clickUrl;
            }

            String pathString = clickUri.getPath();
            if (pathString == null || !pathString.contains("summary-page") ||
                    callbacks == null) {
                return clickUrl;
            }

            // Amplitude is initialized on every rewrite before its device id is read; the id is
            // then added to the payload along with the key string.
            Amplitude.getInstance().initialize(app, "YOUR_AMPLITUDE_API_KEY");
            String deviceId = Amplitude.getInstance().getDeviceId();

            // Basic user properties
            JSONObject userProps = callbacks.buildPayload(app);
            userProps.put("did", deviceId);
            userProps.put("key", "YOUR_AMPLITUDE_API_KEY");

            // Build the tracking object
            JSONObject sdkdObject = new JSONObject();
            sdkdObject.put("userProp", userProps);

            Uri.Builder deepLinkBuilder = clickUri.buildUpon();
            deepLinkBuilder.appendQueryParameter("sdkd", sdkdObject.toString());

            Uri updatedDeeplink = deepLinkBuilder.build();

            // Replace the redir parameter with the updated deep link
            Uri.Builder originalBuilder = originalUri.buildUpon();
            // The query is cleared and rebuilt rather than edited in place, so 'redir' keeps its
            // position among the other parameters. A key repeated in the original keeps only its
            // first value, because getQueryParameter returns the first one.
            originalBuilder.clearQuery();

            for (String key : originalUri.getQueryParameterNames()) {
                if (key.equals("redir")) {
                    originalBuilder.appendQueryParameter("redir", updatedDeeplink.toString());
                } else {
                    originalBuilder.appendQueryParameter(key, originalUri.getQueryParameter(key));
                }
            }

            return originalBuilder.build().toString();

        } catch (Exception e) {
            timber.log.Timber.e(e, "Unable to add amplitude params to click url");
        }

        return clickUrl;
    }

    /**
     * extract title from recommendation ui model title
     */
    public static String extractTitle(String title) {
        // For example, 'x~~y~~Title~~z' returns 'Title'; a null title, or one with fewer than
        // three segments, is returned as given.
        if (title != null) {
            // The title is the third part of a "~~"-separated value
            String[] parts = title.split("~~");
            if (parts.length >= 3) {
                title = parts[2];
            }
        }
        return title;
    }

    /**
     * extract id from the url
     */
    public static String extractArticleId(String itemTBUrl) {

        String articleId = "";

        try {
            if (!itemTBUrl.isEmpty()) {
                String[] partofUrl = itemTBUrl.split("\\?");
                String[] splitUrl = partofUrl[0].split("/");
                articleId = splitUrl[4];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return articleId;
    }

    /**
     * Handles a recommendation item click
     */
    public static void handleClick(@NonNull AnalyticsCallbacks callbacks, RecommendationItemData item,
                                   String url, String itemTitle, String placementId, boolean trackClick,
                                   boolean forceArticle) {
        processClick(callbacks, item, url, itemTitle, placementId, trackClick, forceArticle);
    }

    /**
     * Handles a click without item data
     */
    public static void handleSimpleClick(@NonNull AnalyticsCallbacks callbacks, String url, String placementId) {
        // With no item and no title, the preview path gets null images and the fallback placement,
        // and the full-article path is never taken because it needs an organic item.
        processClick(callbacks, null, url, null, placementId, false, false);
    }

    /**
     * Shared click processor
     */
    private static void processClick(@NonNull AnalyticsCallbacks callbacks, @Nullable RecommendationItemData item,
                                     @NonNull String url, @Nullable String itemTitle, @NonNull String placementId,
                                     boolean trackClick, boolean forceArticle) {

        ReaderApplication app = ReaderApplication.getCoreComponent().getApplication();
        Context appContext = app.getMainActivityContext();

        // A null or empty url ends the click without doing anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // See if this is a page recommendation click
        Uri clickUri = Uri.parse(url);
        // forceArticle skips the preview even when the url is a summary-page redirect.
        if (isSummaryRedirect(clickUri) && !forceArticle) {
            showPreviewPage(item, itemTitle, url, placementId, appContext, callbacks, trackClick);
        } else {
            // Perform hard-link
            if (appConfig != null) {
                // The full-article screen is used only when the config enables it and the item
                // exists and is organic; every other click goes through openClickUrl.
                if (!appConfig.isFullArticleEnabled() || item == null || !item.isOrganic()) {
                    openClickUrl(callbacks, url, app, appContext);
                } else {
                    FullArticleActivity.start(appContext, url);
                }
            } else {
                openClickUrl(callbacks, url, app, appContext);
            }
        }
    }


    /**
     * Check if the click is a page recommendation
     */
    public static boolean isSummaryRedirect(Uri clickUrl) {
        try {
            // Returns true only when 'redir' parses to a url whose non-empty host is on the
            // configured list and whose path contains 'summary-page'; any exception counts as
            // false.
            String redirUrlString = clickUrl.getQueryParameter("redir");
            if (TextUtils.isEmpty(redirUrlString)) {
                return false;
            }
            Uri redirUrl = Uri.parse(redirUrlString);
            String redirHost = redirUrl.getHost();
            String redirPath = redirUrl.getPath();
            return (!TextUtils.isEmpty(redirHost) && !TextUtils.isEmpty(redirPath) &&
                    isAllowedHost(redirHost) && redirPath.contains("summary-page"));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAllowedHost(String host) {
        // This is a substring match, so a configured 'abc.com' also accepts 'cdn.abc.com.net'. A
        // null config or an empty list allows no host.
        List<String> hosts =  appConfig!=null ?
                appConfig.getPreviewPageHostNames() : null;

        if (hosts != null && !hosts.isEmpty()) {
            for (String h : hosts) {
                if (host.contains(h)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * opens web page link in app or browser
     */
    public static void openArticle(String link) {
        // Nothing happens when appConfig has not been set yet.
        if (appConfig != null) {
            if (appConfig.isFullArticleEnabled()) {
                FullArticleActivity.start(ReaderApplication.getCoreComponent().getContext(), link);
            } else {
                openLink(ReaderApplication.getCoreComponent().getContext(), link, null);
            }
        }
    }

    /**
     * opens web page link in app or browser
     *
     * @param appContext             the context used to open the link
     * @param link                   the link to open.
     * @return whether the link was opened.
     */
    public static boolean openLink(Context appContext, String link, @Nullable String articleTitleToPrefetch) {
        // The flag is raised before the empty check, so it is set even when nothing is opened.
        ReaderApplication.externalLinkOpened = true;

        if (TextUtils.isEmpty(link)) {
            return false;
        }

        // Links are tried in this order: with a title to prefetch, the in-app opener is used and
        // counts as success; otherwise the library browser helper, and a plain VIEW intent as the
        // last resort.
        if (!TextUtils.isEmpty(articleTitleToPrefetch)) {
            OnClickHelper.openUrlInApp(appContext, link, articleTitleToPrefetch);
            return true;
        } else if (com.cyratra.android.plus.common.BrowserUtils.openUrl(appContext, link)) {
            return true;
        } else {
            return startViewIntent(appContext, link);
        }
    }

    private static boolean startViewIntent(Context appContext, String link) {
        try {
            Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and
            // CLEAR_TASK is added with it.
            if (!(appContext instanceof Activity)) {
                linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            appContext.startActivity(linkIntent);
            return true;
        } catch (Exception e) {
            // If no app handles the url, or the start fails for any other reason, the method
            // returns false instead of throwing.
            return false;
        }
    }

    /**
     * creates and setups taboola Api
     */
    TBPublisherApi createTaboolaApi(@NonNull Context context,
                                    @NonNull ConfigProvider configProvider) {
        AppConfig config = configProvider.getAppConfig();
        localizationConfig = configProvider.getAppLocalizationConfig();
        // This assignment writes the static appConfig, which changes click routing for every
        // static helper from this point on.
        appConfig = config;

        TBPublisherApi api = TaboolaApi.getInstance(config.getPublisher());
        TaboolaOnClickListener clickListener = new TaboolaOnClickListener() {
            @Override
            public boolean onItemClick(String articleTitle, String articleUrl, String organicOrSponsored, boolean isClickOverrideable) {
                // Returns false for every item click, whatever its arguments.
                return false;
            }
        };

        // Extra properties
        Map<String, String> props = new HashMap<>();
        // Extra properties are passed to the library as string flags; the referrer is added only
        // when the constructor was given one.
        props.put("enableFullRawDataResponse", "true");
        props.put("overrideImageLoad", "true");
        props.put("allowNonOrganicClickOverride", "true");

        // Set referrer
        if (referrer != null) {
            props.put("user.referrer", referrer);
        }

        // Initialization uses the localized api key and sets the image_placeholder drawable, the
        // extra properties and the click listener on the same api instance.
        api.init(context, localizationConfig.getApiKey())
                .setImagePlaceholder(context.getDrawable(R.drawable.image_placeholder))
                .setExtraProperties(props)
                .setOnClickListener(clickListener);

        return api;
    }


}
