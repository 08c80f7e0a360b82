/*
 * Handles dynamic links in both directions through Firebase Dynamic Links. handleIncomingLink
 * resolves a link from an intent and stores attribution for the first link ever seen. It then
 * parses the link's ad_data query parameter into a JSON object, which getArticle, getDestination
 * and getAttr read later, so those getters only see the data after the listener's onSuccess.
 * createShareLink builds an ad_data url carrying the stored attribution key and the article url.
 * It then asks Firebase for a short link and falls back to a long one.
 */
package news.readerapp.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.cyratra.android.api.TBRecommendationItem;

import timber.log.Timber;

import news.readerapp.attribution.AttributionPrefs;

import org.json.JSONObject;

/**
 * DeepLinkHandler handles firebase dynamic links:
 * - It reads the ad_data json of an incoming link, exposes selected fields of it and stores the
 * attribution data of the first link.
 * <p>
 * - It builds share links for articles as firebase dynamic links.
 */

public class DeepLinkHandler {
    /**
     * Flag kept for callers through getHandled and setHandled. Nothing else in this class reads or
     * changes it.
     */
    private boolean handled = false;
    private Uri deepLinkUri;
    /**
     * Parsed ad_data of the last link that carried one. A later link without ad_data leaves the
     * earlier value in place.
     */
    private JSONObject adData;
    private AttributionPrefs attributionStore;

    public DeepLinkHandler(AttributionPrefs store) {
        this.attributionStore = store;
    }

    /**
     * Builds the deep link url whose ad_data carries the attribution value and, if given, the article url.
     *
     * @param article url of the article that the desired deep link should point at.
     */
    @Nullable
    private Uri buildDeepLink(@Nullable String article) {
        try {
            String campaign = attributionStore.getFirebaseConfigKey();

            JSONObject adData = new JSONObject();
            adData.put("attr", campaign);
            // The article url is encoded with Uri.encode before it goes into the JSON. The JSON
            // text is then placed as the ad_data query value.
            if (!TextUtils.isEmpty(article)) {
                adData.put("article", Uri.parse(Uri.encode(article)));
            }
            return Uri.parse(String.format("https://demoapp.example?ad_data=%s", adData));
        } catch (Exception e) {
            Timber.e(e, "Unable to generate deeplink url. %s", e.getMessage());
            return null;
        }
    }

    private String getAdDataValue(String fieldName) {
        try {
            // Every miss gives an empty string: a blank field name, no parsed ad_data yet, or a
            // missing field, since JSONObject.getString throws for that and the catch returns
            // empty.
            if (TextUtils.isEmpty(fieldName) || adData == null) {
                return "";
            }

            return adData.getString(fieldName);
        } catch (Exception e) {
            Timber.e(e, "Unable to get value for param: %s", fieldName);
            return "";
        }
    }

    private void handleFdlResult(FdlListener listener, PendingDynamicLinkData result) {
        if (result == null) {
            Timber.d("FDL is null");
            listener.onError();
            return;
        }
        Uri uri = result.getLink();
        // A result without a link returns without calling either listener method.
        if (uri == null) {
            return;
        }
        try {
            // Attribution is stored before ad_data is parsed. So it is kept even when the ad_data
            // JSON fails to parse and onError is called.
            if (uri.toString() != null) {
                storeAttribution(uri.toString(), result.getExtensions());
            }

            deepLinkUri = uri;
            String adDataJson = uri.getQueryParameter("ad_data");
            if (!TextUtils.isEmpty(adDataJson)) {
                adData = new JSONObject(adDataJson);
            }
            listener.onSuccess();
        } catch (Exception e) {
            Timber.e(e, "Unable to handle FDL");
            listener.onError();
        }
    }

    private void storeAttribution(String deeplink, Bundle bundle) {
        // Only the first link is recorded. Once a deep link url is stored, later links change
        // neither it nor the utm values.
        if (!TextUtils.isEmpty(attributionStore.getDeepLinkUrl())) {
            return; // attribution already stored, ignore
        }
        // The url is saved before the bundle check. A link without extensions therefore still
        // counts as the first link and leaves the utm values unset.
        attributionStore.setDeepLinkUrl(deeplink);

        if (bundle == null) {
            return;
        }

        //extract and store utm codes
        String source = bundle.getString("utm_source");
        String medium = bundle.getString("utm_medium");
        String campaign = bundle.getString("utm_campaign");

        attributionStore.setUtmSource(source);
        attributionStore.setUtmMedium(medium);
        attributionStore.setUtmCampaign(campaign);

    }

    @Nullable
    public String getArticle() {
        return getAdDataValue("article");
    }

    @Nullable
    public String getDestination() {
        return getAdDataValue("destination");
    }

    @Nullable
    public String getAttr() {
        return getAdDataValue("attr");
    }

    @Nullable
    public void createShareLink(@Nullable TBRecommendationItem article, @NonNull DeepLinkCallback callback) {
        // With no callback there is nobody to receive the result, so nothing is built.
        if (callback == null) return;

        if (article == null) {
            callback.onLinkError(new Exception("Unable to generate deeplink url."));
            return;
        }

        // The article url comes from the item's extra data map under "url". If it is absent, the
        // link carries only the attribution value.
        Uri longUrl = buildDeepLink((String) article.getExtraDataMap().get("url"));
        if (longUrl == null) {
            callback.onLinkError(new Exception("Unable to generate deeplink url"));
            return;
        }

        com.google.firebase.dynamiclinks.DynamicLink.Builder linkBuilder;

        try {
            linkBuilder = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink();
            linkBuilder.setLink(longUrl);
            linkBuilder.setDomainUriPrefix("https://demoapp-links.example");
            linkBuilder.setAndroidParameters(new com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder().build());

            com.google.firebase.dynamiclinks.DynamicLink.IosParameters.Builder iosLinkBuilder = new com.google.firebase.dynamiclinks.DynamicLink.IosParameters.Builder("com.newsplace.app");
            iosLinkBuilder.setCustomScheme("demoapp");
            iosLinkBuilder.setAppStoreId("share");
            linkBuilder.setIosParameters(iosLinkBuilder.build());
        } catch (Exception e) {
            Timber.e(e, "Unable to build FDL for share url. %s", e.getMessage());
            return;
        }

        linkBuilder.buildShortDynamicLink()
                .addOnFailureListener(e -> Timber.e(e, "error: %s", e.getMessage()))
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        callback.onLinkReady(task.getResult().getShortLink(), article);
                        return;
                    }

                    // if we get here the short link couldn't be created, so we fall back to a long
                    // dynamic link.
                    Uri uri = linkBuilder.buildDynamicLink().getUri();
                    if (uri != null) {
                        callback.onLinkReady(uri, article);
                    } else {
                        callback.onLinkError(new Exception("Unable to generate long url"));
                    }
                });
    }

    public void handleIncomingLink(Context context, Intent intent, FdlListener listener) {
        FirebaseAnalytics.getInstance(context);
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(result -> handleFdlResult(listener, result))
                .addOnFailureListener(e -> {
                    Timber.e(e, "Failed to get FDL");
                    listener.onError();
                });
    }

    public boolean getHandled() {
        return this.handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
