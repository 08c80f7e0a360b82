/*
 * Turns recommendation items into the ordered list of feed view models (articles, carousels,
 * sections, stories, video stories, ad slots, spacers), driven by a list of feed card configs.
 * Each build method walks the cards in order, switches on content type and view type, and takes
 * items from the lists it is given through index cursors. The editorial and sponsored cursors and
 * itemPosition live in fields and carry on across calls until reset(), so each page continues
 * where the last one stopped; the carousel and section cursors restart on every buildFeedItems
 * call. Image URLs get size blocks written in by resizeImageUrl and are warmed through Picasso
 * before the views need them. Banner ad slots made by generateAdvertisementArticles are also kept
 * in the adItems field, which is what dispatchAdsState later pauses, resumes or resets.
 */
package news.readerapp.view.main.view.feed2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.newsplace.app.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.NetworkPolicy;
import com.cyratra.android.api.TBRecommendationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.core.category.CategoryResolver;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.tweets.CategoryTweetsPresenter;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.AppLocalizationConfig;
import news.readerapp.data.config.model.FeedCardConfig;
import news.readerapp.data.config.model.LayoutSizeConfig;
import news.readerapp.data.config.model.PlacementConfig;
import news.readerapp.data.content.model.SectionItemModel;
import news.readerapp.data.video.VideoLoader;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import news.readerapp.taboola.TaboolaManager;
import news.readerapp.fonts.DateTimeUtils;
import news.readerapp.utils.TextCaseUtils;
import news.readerapp.view.main.view.category.model.AdItem;
import news.readerapp.view.main.view.category.model.AllForNowItem;
import news.readerapp.view.main.view.category.model.Article;
import news.readerapp.view.main.view.category.model.CarouselArticle;
import news.readerapp.view.main.view.category.model.CarouselArticleSingleItem;
import news.readerapp.view.main.view.category.model.DividerItem;
import news.readerapp.view.main.view.category.model.GoogleAdItem;
import news.readerapp.view.main.view.category.model.HotKeywords;
import news.readerapp.view.main.view.category.model.LargeArticle;
import news.readerapp.view.main.view.category.model.LoadingItem;
import news.readerapp.view.main.view.category.model.PreviewPage;
import news.readerapp.view.main.view.category.model.SectionArticle;
import news.readerapp.view.main.view.category.model.SectionArticleSingleItem;
import news.readerapp.view.main.view.category.model.SmallArticle;
import news.readerapp.view.main.view.category.model.SpacerItem;
import news.readerapp.view.main.view.category.model.SponsoredLargeArticle;
import news.readerapp.view.main.view.category.model.SponsoredSmallArticle;
import news.readerapp.view.main.view.category.model.StoryArticle;
import news.readerapp.view.main.view.category.model.StoryArticleSingleItem;
import news.readerapp.view.main.view.category.model.StoryNotificationObject;
import news.readerapp.view.main.view.category.model.StoryVideoArticle;
import news.readerapp.view.main.view.category.model.TwitterArticle;
import news.readerapp.view.main.view.category.view.hotkeywords.HotKeywordsView;
import news.readerapp.view.main.view.category.view.hotkeywords.VideoItemView;
import news.readerapp.view.main.view.category.view.hotkeywords.ads.InterstitialAd;
import news.readerapp.view.main.view.category.view.ads.AdSlotView;
import news.readerapp.view.main.view.category.view.ads.BannerAdContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItemBuilder {
    /**
     * Prefix for the performance trace name that prefetchFirstStoryThumb creates.
     */
    private static final String logTag = "p";
    private final String categoryId;
    /**
     * Collects the banner AdItems built by generateAdvertisementArticles across every call, so
     * dispatchAdsState can reach all of them; interstitial items and preview-page ads are not
     * added here.
     */
    private final ArrayList<AdItem> adItems = new ArrayList<>();
    private final AppConfig appConfig;
    private final AppLocalizationConfig localizationConfig;
    /**
     * Preference store that is read and written during building: local news and weather removal
     * flags, onboarding counters and the ads-manager flag.
     */
    private final AppPreferences callbacks;
    /**
     * Lazily filled on the first resizeImageUrl call that reaches the format step, then reused by
     * every later call in the process because it is static; null means the config has not been
     * read yet.
     */
    private static Boolean webpEnabled;
    /**
     * Static and overwritten by each constructor call, so the last builder created decides the
     * sizes for every instance. The static thumbnail helpers read it; before any builder exists
     * they hit a null here, and their catch blocks turn that into a null result.
     */
    private static LayoutSizeConfig imageSizeConfig;
    /**
     * Positions in feedCarousels and feedSections. buildFeedItems sets both to 0 at its start and
     * advances them once per carousel or section card.
     */
    private int carouselIndex, sectionIndex;
    /**
     * Source lists for editorial and sponsored cards. A call replaces them only when it passes a
     * non-empty list, so a page that arrives with an empty list keeps using the previous one.
     */
    private List<TBRecommendationItem> editorialItems = new ArrayList<>();
    private List<TBRecommendationItem> sponsoredItems = new ArrayList<>();
    /**
     * Cursors into editorialItems and sponsoredItems. They survive between calls so later pages do
     * not repeat items, and only reset() sets them back to 0.
     */
    private int editorialIndex = 0;
    private int sponsoredIndex = 0;
    /**
     * Feed position of the section that received a SpacerItem, or -1 when none did. The value
     * comes from itemPosition at the moment the section is built, which is the index that section
     * takes in the combined list.
     */
    private int insertPosition = -1;
    /**
     * Feed position of the LoadingItem added for a localNewsWeather card, or -1 when no
     * placeholder was added.
     */
    private int localNewsPosition = -1;
    /**
     * Running count of items emitted since the last reset(). After every card it is set to
     * firstPosition plus the number of items built so far, so while a card is being built it holds
     * the index that card's item will get.
     */
    private int itemPosition = 0;
    /**
     * True until the first story single item with a thumbnail is built. It selects the
     * high-priority thumbnail prefetch and the one-time ad preload, and reset() does not restore
     * it.
     */
    private boolean isFirstStory = true;

    /**
     * A story or section is dropped only when its item count is below both the card's
     * numberOfItems and these minimums. For example, a section card expecting 4 with 3 items and a
     * video slot counts 4 and is built; with 1 item and no video it counts 1, which is below both
     * 4 and 2, so it is dropped.
     */
    private static int minStoryItemCount = 1;
    private static int minSectionItemCount = 2;

    /**
     * Reads the app and localization configs once from the data component. The image size override
     * is copied into the shared static field.
     */
    public FeedItemBuilder(AppPreferences callbacks, String categoryId) {
        this.categoryId = categoryId;
        this.callbacks = callbacks;
        this.appConfig = ReaderApplication.getDataComponent().getAppConfigModel();
        this.localizationConfig = ReaderApplication.getDataComponent().getConfigProvider().getAppLocalizationConfig();
        imageSizeConfig = appConfig.getImageSizeOverride();
    }

    /**
     * When "is-dc" is present, an item counts as sponsored only if "is-dc" equals "false" (any
     * case) and origin equals "sponsored". For example {is-dc: "true", origin: "sponsored"} gives
     * false. Without "is-dc", origin alone decides, and a missing origin gives false.
     */
    public static boolean isSponsored(@NonNull Map<String, String> extraData) {

        if (extraData.containsKey("is-dc")) {
            return "false".equalsIgnoreCase(extraData.get("is-dc")) &&
                    extraData.containsKey("origin") &&
                    "sponsored".equalsIgnoreCase(extraData.get("origin"));
        }

        return extraData.containsKey("origin") &&
                "sponsored".equalsIgnoreCase(extraData.get("origin"));
    }

    /**
     * Returns the value from buildLogoUrl unchanged, so non-rectangle logos and failures come back
     * as an empty string. Only a non-empty URL is warmed in the image cache.
     */
    private String fetchLogoUrl(TBRecommendationItem tbRecommendationItem, int height, boolean needTrim) {
        String brandingUrl = buildLogoUrl(tbRecommendationItem, height, needTrim);

        if (TextUtils.isEmpty(brandingUrl)) {
            timber.log.Timber.d("Unable to fetch logo");
        } else {
            prefetchImage(brandingUrl);
        }

        return brandingUrl;
    }

    /**
     * Runs the whole loop on the background executor, so the caller does not wait on image
     * requests. Entries with a null or empty image are skipped.
     */
    private void prefetchLogos(List<PlacementConfig.PlacementItem> subCategories,
                               BackgroundExecutor backgroundExecutor) {
        backgroundExecutor.execute(() -> {
            for (PlacementConfig.PlacementItem category : subCategories) {
                String image = category.getImage();

                if (image != null && !image.isEmpty()) {
                    prefetchImage(image);
                }
            }
        });
    }

    /**
     * Picasso fetch() downloads into its cache without a target view. Null and empty URLs are
     * ignored, so callers can pass the possibly-null results of the thumbnail helpers directly.
     */
    public static void prefetchImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(imageUrl).fetch();
        }
    }


    /**
     * Requests the first story's thumbnail at high priority with NO_CACHE, which skips the disk
     * cache lookup for this request. Any exception from the request is logged and swallowed, so
     * story building goes on either way.
     */
    private void prefetchFirstStoryThumb(String thumbnailUrl) {

        Trace traceBitmap = FirebasePerformance.getInstance().newTrace(logTag + "_firstStoryThumbBitmap_TRACE");

        try {
            Picasso.get().load(thumbnailUrl)
                    .priority(Picasso.Priority.HIGH)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fetch();

        } catch (Exception e) {
            timber.log.Timber.e("Failed to prefetch first story's thumbnail");
        }

        traceBitmap.stop();
    }

    /**
     * Returns a new list holding the non-sponsored items in their original order; the source list
     * is left as it is.
     */
    public static List<TBRecommendationItem> excludeSponsored(List<TBRecommendationItem> src) {
        List<TBRecommendationItem> items = new ArrayList<>();

        for (TBRecommendationItem recommendationItem : src) {
            if (!FeedItemBuilder.isSponsored(recommendationItem.getExtraDataMap())) {
                items.add(recommendationItem);
            }
        }

        return items;
    }

    /**
     * Nothing is scheduled for a null or empty list. On the executor thread, views that were reset
     * are recreated there with the application context, while every other view has load() posted
     * to the main-thread executor. Entries without an AdSlotView, such as interstitial items, are
     * skipped.
     */
    private void preloadAds(List<AdItem> adComponents, BackgroundExecutor backgroundExecutor) {
        if (adComponents != null && !adComponents.isEmpty()) {
            backgroundExecutor.execute(() -> {
                for (AdItem adComponent : adComponents) {
                    AdSlotView adViewItem = adComponent.getAdView();

                    if (adViewItem != null) {
                        if (adViewItem.isReset()) {
                            adViewItem.recreate(ReaderApplication.getCoreComponent().getContext());
                        } else {
                            Context context = ReaderApplication.getCoreComponent().getContext();
                            ReaderApplication.getCoreComponent().getMainThreadExecutor().execute(() -> {
                                adViewItem.load(context);
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Only the directory part before the last "/" is edited; the file name is kept as it is. For
     * example, with height 300 and width 200, "img/f_jpg%2Ch_100/pic.jpg" already has a height
     * block and lacks a width block, so it becomes "img/f_jpg%2Ch_100%2Cw_200" and then
     * "img/f_jpg%2Ch_300%2Cw_200/pic.jpg". With webp on, f_jpg becomes f_webp. Null, empty or
     * slash-free input is returned unchanged.
     */
    public static String resizeImageUrl(String imgUrl, int height, int width) {
        final String dimentionWidthBlock = "%2Cw_";
        final String dimentionHeightBlock = "%2Ch_";

        if (!TextUtils.isEmpty(imgUrl)) {

            String formattedString = imgUrl;
            int indexOfLastEndPart = formattedString.lastIndexOf("/");

            if (indexOfLastEndPart != -1) {
                String[] endingParts = {formattedString.substring(0, indexOfLastEndPart)};
                String nameImage = formattedString.substring(indexOfLastEndPart + 1);

                // Missing size blocks are appended, existing ones get overwritten
                boolean isHeight = true, isWidth = true;

                if (!endingParts[0].contains(dimentionHeightBlock)) {
                    endingParts[0] += dimentionHeightBlock + height;
                    isHeight = false;
                }

                if (!endingParts[0].contains(dimentionWidthBlock)) {
                    endingParts[0] += dimentionWidthBlock + width;
                    isWidth = false;
                }
                if (isWidth) {
                    // The pattern "\d*" also matches a block with no digits, so "%2Cw_" with
                    // nothing after it still gets the new width.
                    endingParts[0] = endingParts[0].replaceFirst(dimentionWidthBlock + "\\d*", dimentionWidthBlock + width);
                }

                if (isHeight) {
                    endingParts[0] = endingParts[0].replaceFirst(dimentionHeightBlock + "\\d*", dimentionHeightBlock + height);
                }

                // If reading the config or formatting throws, formattedString still holds the
                // original imgUrl, so the caller gets the URL back unresized instead of an
                // exception.
                try {
                    if (webpEnabled == null) {
                        webpEnabled = ReaderApplication.getDataComponent().getAppConfigModel().isUseWebpImageFormat();
                    }

                    formattedString = String.format("%s/%s", webpEnabled ? endingParts[0].replaceFirst("f_jpg", "f_webp") : endingParts[0], nameImage);
                } catch (Exception exp) {
                    timber.log.Timber.e(exp, "replaceImageSizeInUrl() : Unable to format final Url. Returning original image url: %s", imgUrl);
                }

                return formattedString;
            }
        }

        return imgUrl;
    }

    /**
     * Takes the inner list at carouselIndex, so the n-th carousel card of a page uses the n-th
     * carousel list. It returns null and reports to analytics when the card lacks a title or
     * placement name, when there is no list at that index, or when the list is empty or too short.
     */
    private CarouselArticle buildCarousel(@Size(min = 0) List<List<TBRecommendationItem>> recommendationItems, FeedCardConfig feedCard) {
        Context context = ReaderApplication.getCoreComponent().getContext();
        List<Article> carouselItems = new ArrayList<>();
        AnalyticsCallbacks analytics = ReaderApplication.getDataComponent().getAnalyticsTracker();

        if (recommendationItems.isEmpty() || TextUtils.isEmpty(feedCard.getTitle()) || TextUtils.isEmpty(feedCard.getPlacementName())) {
            timber.log.Timber.i("Cannot build carousel item, carousel content is empty");
            analytics.onArticleClosed(categoryId);
            return null;
        }

        if (carouselIndex >= recommendationItems.size()) {
            analytics.onArticleClosed(categoryId);
            timber.log.Timber.i("Cannot build carousel items, recommendation items list is empty");
            return null;
        }

        List<TBRecommendationItem> carouselItemsList = recommendationItems.get(carouselIndex);
        int countActualCarouselItems = carouselItemsList.size();
        int countExpectedCarouselItems = feedCard.getNumberOfItems();

        if (carouselItemsList.isEmpty()) {
            analytics.onArticleClosed(categoryId);
            timber.log.Timber.i("Cannot build carousel items, recommendation items list is empty");
            return null;
        }

        // Unlike sections and stories there is no minimum fallback here: expecting 5 and getting 4
        // drops the whole carousel.
        if (countActualCarouselItems < countExpectedCarouselItems) {
            timber.log.Timber.i("Cannot build carousel item actual items count (%s) is less than expected items count (%s)",
                    countActualCarouselItems, countExpectedCarouselItems);
            analytics.logRange("carousel", countActualCarouselItems, countExpectedCarouselItems);
            return null;
        }

        // Every item gets a carousel-sized thumbnail and a trimmed logo, both prefetched as they
        // are built.
        for (TBRecommendationItem item : carouselItemsList) {
            String thumbnailUrl = getPrefetchedImageUrl(
                    item,
                    getDimensionPixels(context, R.dimen.article_carousel_image_width),
                    getDimensionPixels(context, R.dimen.article_carousel_image_height)
            );

            int height = getDimensionPixels(context, R.dimen.carousel_article_branding_thumbnail_height);
            String brandingUrl = fetchLogoUrl(item, height, true);

            CarouselArticleSingleItem articleCarousel = new CarouselArticleSingleItem(item, thumbnailUrl, brandingUrl);

            articleCarousel.setCardType("carousel");

            carouselItems.add(articleCarousel);
        }

        return new CarouselArticle(carouselItems, feedCard.getTitle(), feedCard.getPlacementName());
    }

    /**
     * Takes the SectionItemModel at sectionIndex and builds its rows: an optional video row first,
     * then one row per editorial item, with a spacer possibly inserted after the first row.
     * Subcategory icons, linked carousels and linked twitter carousels from the same model are
     * attached alongside. Null is returned, with an analytics failure event, on empty config, a
     * missing or null model, or too few items.
     */
    private SectionArticle buildSection(@Size(min = 0) List<SectionItemModel> sectionItemModels, FeedCardConfig feedCard,
                                        BackgroundExecutor backgroundExecutor) {
        Context context = ReaderApplication.getCoreComponent().getContext();
        List<Object> recommendationItems = new ArrayList<>();
        AnalyticsCallbacks analytics = ReaderApplication.getDataComponent().getAnalyticsTracker();

        if (sectionItemModels.isEmpty() || TextUtils.isEmpty(feedCard.getTitle()) || TextUtils.isEmpty(feedCard.getPlacementName())) {
            timber.log.Timber.i("Cannot build section item, section content is empty");
            analytics.logFailure(categoryId);
            return null;
        }

        if (sectionIndex >= sectionItemModels.size()) {
            analytics.logFailure(categoryId);
            timber.log.Timber.i("Cannot build section items, recommendation items list is empty");
            return null;
        }

        SectionItemModel sectionItemModel = sectionItemModels.get(sectionIndex);
        if (sectionItemModel == null) {
            analytics.logFailure(categoryId);
            timber.log.Timber.i("Cannot build section items, section item is null");
            return null;
        }

        List<TBRecommendationItem> sectionItems = sectionItemModel.getSectionItemList();
        if (sectionItems.isEmpty()) {
            analytics.logFailure(categoryId);
            timber.log.Timber.i("Cannot build section items, recommendation items list is empty");
            return null;
        }

        // A video row is wanted whenever the card has a video placement name, and a local-news
        // spacer whenever it names a local news card.
        boolean videoOnTop = !TextUtils.isEmpty(feedCard.getVideoPlacementName());
        VideoLoader videoLoader = sectionItemModel.getVideoRepository();
        boolean insertEditorialLine = !TextUtils.isEmpty(feedCard.getLocalNewsCard());
        int countExpectedSectionItems = feedCard.getNumberOfItems();
        // The video slot is counted whenever a video placement name is set, even if the model has
        // no VideoLoader and no video row is added below.
        int countActualSectionItems = sectionItems.size() + (videoOnTop ? 1 : 0);

        if (countActualSectionItems < countExpectedSectionItems &&
                countActualSectionItems < minSectionItemCount) {
            timber.log.Timber.i("Cannot build section item, actual items count (%s) is less than expected items count (%s)",
                    countActualSectionItems, countExpectedSectionItems);
            analytics.logRange("section", countActualSectionItems, countExpectedSectionItems);
            return null;
        }

        // Handling video items
        if (videoOnTop && videoLoader != null) {
            String imageUrl = getPrefetchedImageUrl(
                    videoLoader.getVideoItem(),
                    getScreenWidth(),
                    getScreenHeight()
            );

            int height = getDimensionPixels(context, R.dimen.branding_logo_height_small);
            String brandingUrl = fetchLogoUrl(videoLoader.getVideoItem(), height, true);

            VideoItemView videoItemView = new VideoItemView(
                    context,
                    videoLoader,
                    imageUrl,
                    feedCard.getTitle(),
                    false,
                    categoryId
            );

            SectionArticleSingleItem articleSectionSingle = new SectionArticleSingleItem(videoLoader.getVideoItem(), imageUrl, brandingUrl, true);

            articleSectionSingle.setCardType("section");
            articleSectionSingle.setVideoLoader(videoLoader);
            articleSectionSingle.setVideoItemView(videoItemView);

            recommendationItems.add(articleSectionSingle);
        }

        // Handling editorial section items
        for (TBRecommendationItem item : sectionItems) {
            String thumbnailUrl = getPrefetchedImageUrl(
                    item,
                    getScreenWidth(),
                    getDimensionPixels(context, R.dimen.large_item_image_height)
            );

            int height = getDimensionPixels(context, R.dimen.branding_logo_height_small);
            String brandingUrl = fetchLogoUrl(item, height, true);

            SectionArticleSingleItem singleItem = new SectionArticleSingleItem(item, thumbnailUrl, brandingUrl, false);

            singleItem.setCardType("section");

            recommendationItems.add(singleItem);
        }

        // sectionItems is non-empty by this point, so the list holds at least one row and index 1
        // is valid: the spacer goes right after the first row, whether that is the video or the
        // first article. The section's own feed position is stored for getInsertPosition.
        if (insertEditorialLine && !recommendationItems.isEmpty() && callbacks.isLocalNewsRemoved()) {
            recommendationItems.add(1, new SpacerItem());
            insertPosition = itemPosition;
        }

        PlacementConfig.SubCategory subCategory = feedCard.getSubCategory();
        List<PlacementConfig.PlacementItem> subCategories = new ArrayList<>();
        String subCategoryType = "";
        String subCategoryTitle = "";

        // A missing type defaults to "full_icon" and a missing title to "". The icon list is kept,
        // and its images prefetched, only when there are at least the configured default number of
        // entries and the title is non-empty; for example, with a default size of 4, three entries
        // give an empty list.
        if (subCategory != null) {
            subCategoryType = subCategory.getSubCategoryType() != null ? subCategory.getSubCategoryType() : "full_icon";
            subCategoryTitle = subCategory.getSubCategoryTitle() != null ? subCategory.getSubCategoryTitle() : "";

            int subCategoriesCount = ReaderApplication.getDataComponent().getConfigProvider().getFeedConfig().getSubCategoriesDefaultSize();
            List<PlacementConfig.PlacementItem> categories = subCategory.getSubCategoryItems();
            if (categories != null) {
                if (categories.size() < subCategoriesCount || subCategoryTitle.isEmpty()) {
                    analytics.onArticleOpened(categoryId);
                    subCategories = new ArrayList<>();
                } else {
                    subCategories = categories;
                    prefetchLogos(categories, backgroundExecutor);
                }
            } else {
                subCategories = new ArrayList<>();
            }
        }

        // Each map key is matched against the card's linked configs by placement name. Items under
        // an unmatched key still have their images built and prefetched, but that carousel is not
        // added.
        Map<String, List<TBRecommendationItem>> sectionCarousels = sectionItemModel.getItemsByKey();
        List<CarouselArticle> linkedCarousels = new ArrayList<>();

        if (!sectionCarousels.isEmpty()) {
            // Handling carousels
            for (Map.Entry<String, List<TBRecommendationItem>> iterator : sectionCarousels.entrySet()) {
                List<Article> articles = new ArrayList<>();
                PlacementConfig.SectionConfig sectionConfig = findLinkedConfig(feedCard, iterator.getKey());

                for (TBRecommendationItem item : iterator.getValue()) {
                    String imageUrl = getPrefetchedImageUrl(item, getDimensionPixels(context, R.dimen.article_carousel_image_width),
                            getDimensionPixels(context, R.dimen.article_carousel_image_height));

                    int height = getDimensionPixels(context, R.dimen.carousel_article_branding_thumbnail_height);
                    String brandingUrl = fetchLogoUrl(item, height, true);

                    CarouselArticleSingleItem carouselArticleSingleItem = new CarouselArticleSingleItem(item, imageUrl, brandingUrl);

                    carouselArticleSingleItem.setCardType("carousel");

                    articles.add(carouselArticleSingleItem);
                }

                if (sectionConfig != null) {
                    linkedCarousels.add(new CarouselArticle(articles, sectionConfig.getTitle(), sectionConfig.getPlacementName()));
                }
            }
        } else {
            timber.log.Timber.i("Cannot build linked carousel, content is empty");
            analytics.onArticleClosed(categoryId);
        }

        // The same matching applies to twitter carousels, where a key may equal either a config's
        // placement name or its twitter URL.
        Map<String, CategoryTweetsPresenter> sectionTwitters = sectionItemModel.getLinkedTwitterCarousels();
        List<TwitterArticle> linkedTwitters = new ArrayList<>();

        if (!sectionTwitters.isEmpty()) {
            // Handling twitters carousels
            for (Map.Entry<String, CategoryTweetsPresenter> iterator : sectionTwitters.entrySet()) {
                PlacementConfig.SectionConfig sectionConfig = findLinkedConfig(feedCard, iterator.getKey());

                if (sectionConfig != null) {
                    linkedTwitters.add(new TwitterArticle(sectionConfig.getTitle(),
                            iterator.getValue()));
                }
            }
        } else {
            timber.log.Timber.i("Cannot build linked twitter carousel, content is empty");
            analytics.logHomeEvent(categoryId);
        }

        // The section's ad items come straight from the model, not from this builder's adItems
        // field.
        return new SectionArticle(recommendationItems,
                feedCard.getTitle(),
                feedCard.getPlacementName(),
                subCategoryType,
                subCategoryTitle,
                subCategories,
                linkedCarousels,
                linkedTwitters,
                sectionItemModel.getSectionAdItems());
    }

    /**
     * @param type = 1                     Carousel item
     * @param type = 0                     Story item/(s)
     */
    private TwitterArticle buildTwitterItem(@Size(min = 0) List<CategoryTweetsPresenter> feedTwitterCards,
                                            String twitterTitle, int type, int counter) {
        // Twitter cards are chosen by counter, which the callers advance once per twitter card
        // whether or not an article comes out, so the n-th twitter card uses the n-th presenter.
        AnalyticsCallbacks analytics = ReaderApplication.getDataComponent().getAnalyticsTracker();

        if (feedTwitterCards.isEmpty() || TextUtils.isEmpty(twitterTitle)) {
            timber.log.Timber.i("Cannot build twitter items, list is empty");
            if (type == 1) {
                analytics.logHomeEvent(categoryId);
            } else {
                analytics.logWarning(categoryId);
            }
            return null;
        }

        if (counter >= feedTwitterCards.size()) {
            if (type == 1) {
                analytics.logHomeEvent(categoryId);
            } else {
                analytics.logWarning(categoryId);
            }

            timber.log.Timber.i("Cannot build twitter items, counter is bigger then item in list");
            return null;
        }

        // Carousel mode returns the presenter without checking its content. Story mode, which is
        // any other type value, requires the presenter to already hold pending items at offset 0.
        if (type == 1) {
            return new TwitterArticle(twitterTitle, feedTwitterCards.get(counter));
        }

        CategoryTweetsPresenter tweetsPresenter = feedTwitterCards.get(counter);

        List<Object> pendingItems = tweetsPresenter.getPendingItems(0);

        if (pendingItems != null && !pendingItems.isEmpty()) {
            return new TwitterArticle(twitterTitle, tweetsPresenter);
        }

        timber.log.Timber.i("Cannot build twitter items, list is empty");
        analytics.logWarning(categoryId);

        return null;
    }

    /**
     * Builds one article for a card from its view type: preview, small (also used for any unknown
     * type) or large. isNatural separates editorial items, which get a branding logo, from
     * sponsored items, which have none.
     */
    @Nullable
    private Object buildArticle(TBRecommendationItem tbRecommendationItem, FeedCardConfig feedCard, boolean isNatural) {
        Context context = ReaderApplication.getCoreComponent().getContext();

        String feedCardViewType = feedCard.getViewType();
        HashMap<String, String> item = null;
        Uri itemUrl = null;

        // A preview card is downgraded to large unless the item's extra data has a url that
        // isSummaryRedirect accepts. itemUrl is assigned inside the condition and used later for
        // the preview section.
        if (feedCardViewType.equals("preview")) {
            item = tbRecommendationItem.getExtraDataMap();
            if (item == null || !TaboolaManager.isSummaryRedirect(itemUrl = Uri.parse(item.get("url")))) {
                feedCardViewType = "large";
            }
        }

        // Switch cases match by label, so "large" is still reached even though it follows default.
        // When isNatural is false, the preview case has no return and falls through into the small
        // case, so a sponsored preview card becomes a sponsored small article.
        switch (feedCardViewType) {
            case "preview":
                String thumbnailUrl = getPrefetchedImageUrl(
                        tbRecommendationItem,
                        getScreenWidth(),
                        getDimensionPixels(context, R.dimen.large_item_image_height)
                );

                // Also warms a second copy sized to the raw large-item dimension and the display
                // width; this skips the config overrides that getThumbnailUrlForSize applies.
                prefetchImage(resizeImageUrl(
                        thumbnailUrl,
                        (int) context.getResources().getDimension(R.dimen.large_item_image_height),
                        context.getResources().getDisplayMetrics().widthPixels
                ));

                if (isNatural) {
                    // The title comes from the item's "id" extra, and a referrer logo is added
                    // only for rectangle logos; otherwise the referrer is an empty string.
                    String title = TaboolaManager.extractTitle(item.get("id"));
                    String referrer = isLogoOfType(tbRecommendationItem, "rectangle") ? fetchLogoUrl(
                            tbRecommendationItem,
                            getDimensionPixels(context, R.dimen.branding_logo_height_small),
                            true
                    ) : "";

                    PreviewPage.Builder builder = new PreviewPage.Builder(title);
                    builder.setReferrer(referrer);
                    builder.setUrl(thumbnailUrl);
                    builder.setSection(itemUrl.toString());
                    builder.setSticky(true);
                    // When the preview has loaded, its releasable is released at once; load errors
                    // are only logged.
                    builder.setCallback(new PreviewPage.PreviewCallback() {
                        @Override
                        public void onLoaded(PreviewPage preview) {
                            preview.getReleasable().release();
                        }

                        @Override
                        public void onError(String message, Throwable error, String title, String section) {
                            timber.log.Timber.e(error, "Unable to show preview page");
                        }
                    });

                    return new PreviewPage(builder, tbRecommendationItem);
                }
            case "small":
            default:
                String thumbnail = getPrefetchedImageUrl(
                        tbRecommendationItem,
                        getDimensionPixels(context, R.dimen.article_small_image_width),
                        getDimensionPixels(context, R.dimen.article_small_image_height)
                );

                if (isNatural) {
                    String brandingUrl = fetchLogoUrl(tbRecommendationItem, getDimensionPixels(context, R.dimen.branding_logo_height_small), true);
                    Article smallArticle = new SmallArticle(tbRecommendationItem, thumbnail, brandingUrl);

                    smallArticle.setCardType("editorial small");

                    return smallArticle;
                } else {
                    Article sponsoredArticle = new SponsoredSmallArticle(tbRecommendationItem, thumbnail);

                    sponsoredArticle.setCardType("sponsored small");

                    return sponsoredArticle;
                }
            case "large":
                String thumbnailLarge = getPrefetchedImageUrl(
                        tbRecommendationItem,
                        getScreenWidth(),
                        getDimensionPixels(context, R.dimen.large_item_image_height)
                );

                if (isNatural) {
                    String brandingUrl = fetchLogoUrl(
                            tbRecommendationItem,
                            getDimensionPixels(context, R.dimen.branding_logo_height_small),
                            true
                    );

                    Article largeArticle = new LargeArticle(tbRecommendationItem, thumbnailLarge, brandingUrl);

                    largeArticle.setCardType("editorial large");

                    return largeArticle;
                } else {
                    Article sponsoredArticle = new SponsoredLargeArticle(tbRecommendationItem, thumbnailLarge);

                    sponsoredArticle.setCardType("sponsored large");

                    return sponsoredArticle;
                }
        }
    }

    /**
     * Each call builds a new HotKeywordsView, initialised with the publisher from the app config.
     */
    @NonNull
    private HotKeywords buildKeywordsItem() {
        Context context = ReaderApplication.getCoreComponent().getContext();

        HotKeywordsView hotKeywordsView = new HotKeywordsView(context);
        hotKeywordsView.initView(appConfig.getPublisher());

        return new HotKeywords(hotKeywordsView);
    }

    /**
     * Returns the item's first thumbnail resized to the story dimensions, or null when there is no
     * thumbnail or anything fails, including imageSizeConfig not being set yet.
     */
    @Nullable
    public static String getDefaultThumbnailUrl(@NonNull TBRecommendationItem item) {
        try {
            String thumbnailUrl = getThumbnailUrl(item);

            if (!TextUtils.isEmpty(thumbnailUrl)) {
                return resizeImageUrl(thumbnailUrl,
                        imageSizeConfig.getStoryHeight(),
                        imageSizeConfig.getStoryWidth());
            }
        } catch (Throwable e) {
            timber.log.Timber.e(e, "getItemThumbnailUrlWithSizes: unable to get thumbnail");
        }

        return null;
    }

    /**
     * The "thumbnail" extra holds a JSON array string, and the url of its first object is
     * returned. An empty array gives null and malformed JSON is logged and gives null. A first
     * element that is not an object throws ClassCastException, which this catch does not cover;
     * the two resizing wrappers above and below catch Throwable.
     */
    public static String getThumbnailUrl(@NonNull TBRecommendationItem item) {
        try {
            String thumbnailString = item.getExtraDataMap().get("thumbnail");

            if (TextUtils.isEmpty(thumbnailString)) {
                timber.log.Timber.e("getItemThumbnailUrl: missing thumbnail url");
                return null;
            }

            JSONArray thumbnailJsonArray = new JSONArray(thumbnailString);

            if (thumbnailJsonArray.length() > 0) {
                JSONObject thumbnailJsonObject = (JSONObject) thumbnailJsonArray.get(0);
                return thumbnailJsonObject.getString("url");
            }
        } catch (JSONException e) {
            timber.log.Timber.e(e, "getItemThumbnailUrl error");
        }

        return null;
    }

    /**
     * The requested width and height go through the config's OrDefault getters before resizing, so
     * the override in imageSizeConfig can replace them.
     */
    @Nullable
    public static String getThumbnailUrlForSize(@NonNull TBRecommendationItem item, int width, int height) {
        try {
            String thumbnailUrl = getThumbnailUrl(item);

            if (!TextUtils.isEmpty(thumbnailUrl)) {
                return resizeImageUrl(thumbnailUrl,
                        imageSizeConfig.getFeedHeightOrDefault(height),
                        imageSizeConfig.getFeedWidthOrDefault(width));
            }
        } catch (Throwable e) {
            timber.log.Timber.e(e, "getItemThumbnailUrlWithSizes: unable to get thumbnail");
        }

        return null;
    }

    @Nullable
    private PlacementConfig.SectionConfig findLinkedConfig(FeedCardConfig feedCard, String sendURL) {
        List<PlacementConfig.SectionConfig> sectionCarousels = feedCard.getCarousels();

        for (PlacementConfig.SectionConfig section : sectionCarousels) {
            if (section != null && sendURL != null && (sendURL.equals(section.getPlacementName()) ||
                    sendURL.equals(section.getTwitterUrl()))) {
                return section;
            }
        }

        return null;
    }

    /**
     * Only rectangle logos produce a URL; every other item gets "". The logo is resized to the
     * given height with a zero width, the width block is then stripped, and with cropLogo an
     * "e_trim" folder is inserted before the last directory. For example, "x/y/logo.png" at height
     * 40 becomes "x/y%2Ch_40/logo.png" and then "x/e_trim/y%2Ch_40/logo.png". Any exception, such
     * as a directory part with no "/", returns "".
     */
    private String buildLogoUrl(TBRecommendationItem recommendationItem,
                                int height, boolean cropLogo) {

        String brandingUrl = "";

        if (isLogoOfType(recommendationItem, "rectangle")) {
            try {
                brandingUrl = RecommendationMapper.getExtraValue(recommendationItem, "logo");

                if (brandingUrl != null) {
                    brandingUrl = resizeImageUrl(brandingUrl, height, 0);
                    brandingUrl = brandingUrl.replaceFirst("%2Cw_\\d*", "");
                    int lastSeprator = brandingUrl.lastIndexOf("/");
                    if (lastSeprator != -1) {
                        String[] endingParts = {brandingUrl.substring(0, lastSeprator)};
                        String nameImage = brandingUrl.substring(lastSeprator + 1);
                        int lastSeprator2 = endingParts[0].lastIndexOf("/");
                        String imgFolder = endingParts[0].substring(0, lastSeprator2);
                        if (cropLogo) {
                            imgFolder += "/e_trim";
                        }
                        brandingUrl = String.format("%s/%s", imgFolder + endingParts[0].substring(lastSeprator2), nameImage);
                    }
                }
            } catch (Exception ignored) {
                return "";
            }
        }

        return brandingUrl;
    }

    /**
     * Both screen helpers read the system display metrics, which give the whole display rather
     * than a window.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * A null context falls back to the application context. The pixel dimension is truncated to an
     * int.
     */
    public static int getDimensionPixels(Context context, int resourceId) {
        Context currentContext = context == null ? ReaderApplication.getCoreComponent().getContext() : context;
        return (int) currentContext.getResources().getDimension(resourceId);
    }

    /**
     * A plain substring test on the logo URL, so "rectangle" or "square" anywhere in it matches. A
     * null item, missing extras or empty logo gives false.
     */
    public static boolean isLogoOfType(TBRecommendationItem tbRecommendationItem, String typeLogo) {
        if (tbRecommendationItem != null && tbRecommendationItem.getExtraDataMap() != null) {
            String logo = RecommendationMapper.getExtraValue(tbRecommendationItem, "logo");
            if (!TextUtils.isEmpty(logo)) {

                return logo.contains(typeLogo);
            }
        }
        return false;
    }

    /**
     * Resizes through the config-aware helper and warms the result; a null URL passes through
     * without a request.
     */
    public String getPrefetchedImageUrl(TBRecommendationItem item, int width, int height) {
        String imageUrl = getThumbnailUrlForSize(item, width, height);

        prefetchImage(imageUrl);

        return imageUrl;
    }

    /**
     * Same as above but with the story dimensions.
     */
    public String getPrefetchedThumbnailUrl(TBRecommendationItem item) {
        String imageUrl = getDefaultThumbnailUrl(item);

        prefetchImage(imageUrl);

        return imageUrl;
    }

    /**
     * Starts a fresh feed: cursors and positions go back to their initial values. isFirstStory,
     * the cached item lists and the ad item list are left as they are.
     */
    public void reset() {
        editorialIndex = 0;
        sponsoredIndex = 0;
        itemPosition = 0;
        insertPosition = -1;
        localNewsPosition = -1;
    }

    /**
     * adItems is a final field set at construction, so every banner slot made so far receives the
     * state.
     */
    public void dispatchAdsState(int adsState) {
        if (adItems != null) {
            dispatchAdsStateToItems(adsState, adItems);
        }
    }

    /**
     * State 2 resets each view at once. Any other value waits until the view reports ready, and
     * then only BannerAdContainers react: 0 pauses and 1 resumes. Other values and other container
     * types are ignored.
     */
    public void dispatchAdsStateToItems(int adsState, @NonNull List<AdItem> mAdItems) {
        for (AdItem adItem : mAdItems) {
            AdSlotView adView = adItem.getAdView();
            if (adView != null) {
                // State 2 resets the ad view, states 0 and 1 are forwarded to ready banners
                if (adsState == 2) {
                    adView.reset();
                } else {
                    adView.notifyWhenReady(adContainer -> {
                        if (adContainer instanceof BannerAdContainer) {
                            switch (adsState) {
                                case 0:
                                    ((BannerAdContainer) adContainer).pause();
                                    break;
                                case 1:
                                    ((BannerAdContainer) adContainer).resume();
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Makes one AdItem per native_ad or native_ad_notification card. The index stored in each is
     * the card's position among all cards, not among the ads; for example, cards [editorial,
     * native_ad, editorial, native_ad] give items with indices 1 and 3. Banner slots start loading
     * on the main thread at once.
     */
    @NonNull
    public List<AdItem> generateAdvertisementArticles(String publisher, List<FeedCardConfig> feedCards, boolean onboarding) {
        ArrayList<AdItem> adItems = new ArrayList<>();
        int index = 0;

        for (FeedCardConfig feedCard : feedCards) {
            if ("native_ad".equals(feedCard.getContentType()) || "native_ad_notification".equals(feedCard.getContentType())) {
                Context context = ReaderApplication.getCoreComponent().getContext();

                // The card's own ad unit id wins; otherwise the publisher value passed in is used.
                String adUnitId = !TextUtils.isEmpty(feedCard.getAdUnitId()) ? feedCard.getAdUnitId() : publisher;

                List<String> supportedAdSizes = feedCard.getSupportedAdSizes();

                if (supportedAdSizes == null || supportedAdSizes.isEmpty()) {
                    timber.log.Timber.i("generateAdvertisementArticle: supported ads sizes list is empty, switching to default sizes");
                    supportedAdSizes = feedCard.getFallbackAdSizes();
                }

                // Interstitials are created only in onboarding mode, are returned but not kept in
                // the adItems field, and so are not reached by dispatchAdsState.
                if (supportedAdSizes.contains("interstitial")) {
                    if (onboarding) {
                        InterstitialAd interstitialAdItem = new InterstitialAd(context, adUnitId);
                        AdItem adItem = new AdItem(interstitialAdItem, null, index);
                        adItems.add(adItem);
                    } else {
                        timber.log.Timber.d("Interstitial ad type is available for stories only");
                    }
                } else {
                    AdSlotView adViewItem = new AdSlotView(context, adUnitId, categoryId, onboarding,
                            R.layout.ad_placeholder_large, supportedAdSizes);

                    ReaderApplication.getCoreComponent().getMainThreadExecutor().execute(() -> {
                        adViewItem.load(context);
                    });

                    AdItem adItem = new AdItem(null, adViewItem, index);

                    this.adItems.add(adItem);
                    adItems.add(adItem);
                }
            }
            index++;
        }

        if (!adItems.isEmpty() && !callbacks.isAdsManagerInitialized()) {
            callbacks.setAdsManagerInitialized(false);
        }

        return adItems;
    }

    /**
     * Each editorial card with view type story takes the next single recommendation item and wraps
     * it in a StoryArticle titled by the item's category. Ad cards take AdItems in order. The
     * local editorialIndex hides the field and starts at 0 on every call.
     */
    public List<Object> buildStoryItems(@Size(min = 0) List<TBRecommendationItem> recommendationItems,
                                        @Size(min = 0) List<AdItem> adItems,
                                        @NonNull List<FeedCardConfig> feedCards,
                                        @NonNull BackgroundExecutor backgroundExecutor,
                                        int counterLoading) {
        Context context = ReaderApplication.getCoreComponent().getContext();
        List<Object> articles = new ArrayList<>();

        int editorialIndex = 0;
        int normalAdItemIndex = 0;

        AnalyticsCallbacks analytics = ReaderApplication.getDataComponent().getAnalyticsTracker();

        if (feedCards.isEmpty()) {
            return articles;
        }

        for (FeedCardConfig feedCardConfig : feedCards) {
            switch (feedCardConfig.getContentType()) {
                case "editorial":
                    String viewType = feedCardConfig.getViewType();
                    if (viewType.equals("story")) {
                        List<Article> storyItems = new ArrayList<>();

                        // Empty input or a card missing its title or placement name leaves the
                        // card without a story and does not advance the cursor.
                        if (recommendationItems.isEmpty() || TextUtils.isEmpty(feedCardConfig.getTitle())
                                || TextUtils.isEmpty(feedCardConfig.getPlacementName())) {
                            timber.log.Timber.i("Cannot build story item, story content is empty");
                            analytics.logStart(categoryId);
                            break;
                        }

                        // Running out of items still advances the cursor, so every later story
                        // card also lands here.
                        if (editorialIndex >= recommendationItems.size()) {
                            analytics.logStart(categoryId);
                            timber.log.Timber.i("Cannot build story items, recommendation items list is empty");
                            editorialIndex++;
                        } else {
                            TBRecommendationItem item = recommendationItems.get(editorialIndex);

                            if (item != null) {
                                int height = getDimensionPixels(context, R.dimen.branding_logo_height_small);
                                String brandingUrl = buildLogoUrl(item, height, false);

                                // A rectangle logo URL is rewritten to its square form for
                                // stories.
                                if (brandingUrl.contains("rectangle")) {
                                    brandingUrl = brandingUrl.replace("rectangle", "square");
                                }

                                // The first story gets the full-size thumbnail, prefetched under a trace
                                String largeThumbnail;
                                if (isFirstStory) {
                                    largeThumbnail = getDefaultThumbnailUrl(item);
                                    if (!TextUtils.isEmpty(largeThumbnail)) {
                                        prefetchFirstStoryThumb(largeThumbnail);
                                    }
                                } else {
                                    largeThumbnail = getPrefetchedThumbnailUrl(item);
                                }

                                prefetchImage(brandingUrl);

                                // When no thumbnail URL could be made, the item is left out, but
                                // the StoryArticle below is still added with an empty item list.
                                if (largeThumbnail != null) {
                                    Article articleStroy = new StoryArticleSingleItem(item, largeThumbnail, brandingUrl, null, "",
                                            "");

                                    // Only preload ads for the first story
                                    if (isFirstStory) {
                                        preloadAds(adItems, backgroundExecutor);
                                    }

                                    isFirstStory = false;

                                    articleStroy.setCardType("story");

                                    storyItems.add(articleStroy);
                                } else {
                                    timber.log.Timber.i("Cannot build story item, story content is empty");
                                    analytics.logStart(categoryId);
                                }

                                editorialIndex++;

                                StoryArticle storyItem = new StoryArticle(storyItems,
                                        CategoryResolver.extractCategory(item),
                                        feedCardConfig.getPlacementName());

                                articles.add(storyItem);
                            } else {
                                analytics.logStart(categoryId);
                                timber.log.Timber.i("Cannot build story items, recommendation items list is empty");

                                editorialIndex++;
                                break;
                            }
                        }
                    }
                    break;
                case "native_ad":
                case "native_ad_notification":
                    // AdItems are used in order, one per ad card. An index past the end, a null
                    // entry or an item with neither view only logs, and each of those cases still
                    // advances the index.
                    if (adItems != null && !adItems.isEmpty()) {
                        if (normalAdItemIndex >= adItems.size()) {
                            timber.log.Timber.i("Cannot build add item, ad content is empty");
                            normalAdItemIndex++;
                            analytics.logNamed("Cannot build add item, ad content is empty");
                            break;
                        }

                        AdItem articleAdItem = adItems.get(normalAdItemIndex);

                        if (articleAdItem != null) {
                            normalAdItemIndex++;
                            AdSlotView googleAdView = articleAdItem.getAdView();
                            InterstitialAd interstitialAd = articleAdItem.getNewsplaceInterstitialAd();

                            if (googleAdView == null && interstitialAd == null) {
                                timber.log.Timber.i("AdItem don't have any ad");
                                analytics.logNamed("AdItem don't have any ad");
                                continue;
                            }

                            if (googleAdView != null) {
                                articles.add(new GoogleAdItem(googleAdView));
                            }

                            // An interstitial is attached to the last entry built so far: a
                            // StoryArticle gets it, a GoogleAdItem binds it, and otherwise it is
                            // dropped. When one AdItem holds both views, the interstitial binds to
                            // the GoogleAdItem just added.
                            if (interstitialAd != null && !articles.isEmpty()) {
                                Object lastArticle = articles.get(articles.size() - 1);
                                if (lastArticle instanceof StoryArticle) {
                                    ((StoryArticle) lastArticle).setInterstitialAd(interstitialAd);
                                } else if (lastArticle instanceof GoogleAdItem) {
                                    ((GoogleAdItem) lastArticle).bindInterstitialAd(interstitialAd);
                                }
                            }
                        } else {
                            timber.log.Timber.i("Ad Item is null");
                            normalAdItemIndex++;
                            analytics.logNamed("Ad Item is null");
                        }
                    } else {
                        timber.log.Timber.i("Cannot build add item, ad content is empty");
                        analytics.logNamed("Cannot build add item, ad content is empty");
                    }
                    break;
            }
        }

        return articles;
    }

    /**
     * A lighter version of buildFeedItems that handles only sponsored, editorial and native_ad
     * cards and marks one trending small article. It shares the editorial and sponsored field
     * cursors and itemPosition, so it continues from whatever earlier calls used.
     */
    public List<Object> buildEditorialAndSponsoredItems(LinkedList<TBRecommendationItem> liveEditorialItems,
                                                        LinkedList<TBRecommendationItem> liveSponsoredItems,
                                                        List<AdItem> adItems, List<FeedCardConfig> feedCards) {
        List<Object> articles = new ArrayList<>();

        int normalAdItemIndex = 0;
        SmallArticle latestArticle = null;
        int firstPosition = itemPosition;

        if (liveEditorialItems != null && !liveEditorialItems.isEmpty()) {
            this.editorialItems = liveEditorialItems;
        }

        if (liveSponsoredItems != null && !liveSponsoredItems.isEmpty()) {
            sponsoredItems = liveSponsoredItems;
        }

        if (feedCards.isEmpty()) {
            return articles;
        }

        for (FeedCardConfig feedCardConfig : feedCards) {
            switch (feedCardConfig.getContentType()) {
                case "sponsored":
                    // Once sponsored items run out, further sponsored cards produce nothing and
                    // the cursor stops.
                    if (sponsoredItems != null && !sponsoredItems.isEmpty() && sponsoredItems.size() > sponsoredIndex) {
                        articles.add(buildArticle(sponsoredItems.get(sponsoredIndex), feedCardConfig, false));
                        sponsoredIndex++;
                    }
                    break;
                case "editorial":
                    if (editorialItems != null && !editorialItems.isEmpty() && editorialItems.size() > editorialIndex) {
                        Object article = buildArticle(editorialItems.get(editorialIndex), feedCardConfig, true);

                        if (article == null) {
                            timber.log.Timber.i("Built editorial item is invalid or null, ignoring it");
                            break;
                        }

                        // Trending selection: the first small article is kept only if its
                        // "created" date is recent. Each later small article replaces it when
                        // isRecentlyUpdated accepts the pair (current, new). If the first one is
                        // not recent, the candidate goes back to null and the next small article
                        // is tested as if it were first.
                        if (article instanceof SmallArticle) {
                            if (latestArticle == null) {
                                latestArticle = (SmallArticle) article;

                                String createdDateString = (String) latestArticle.getRecommendationItem().getExtraDataMap().get("created");
                                if (!DateTimeUtils.isRecentHttpDate(createdDateString)) {
                                    latestArticle = null;
                                }
                            } else {
                                String latestCreatedDateString = (String) latestArticle.getRecommendationItem().getExtraDataMap().get("created");
                                String newCreatedDataString = (String) ((SmallArticle) article).getRecommendationItem().getExtraDataMap().get("created");

                                if (DateTimeUtils.isRecentlyUpdated(latestCreatedDateString, newCreatedDataString)) {
                                    latestArticle = (SmallArticle) article;
                                }
                            }
                        }

                        articles.add(article);
                        editorialIndex++;
                    }
                    break;
                case "native_ad":
                    // Unlike the story builders, the AdItem itself is placed in the list here, and
                    // no null check or interstitial handling is done.
                    if (adItems != null && adItems.size() > normalAdItemIndex) {
                        articles.add(adItems.get(normalAdItemIndex));
                        normalAdItemIndex++;
                    }
                    break;
            }
            // Keeps itemPosition equal to the feed index the next card's item will take.
            itemPosition = firstPosition + articles.size();
        }

        // The label is set only when a localization config exists; the trending flag is set either
        // way.
        if (latestArticle != null && articles.contains(latestArticle)) {
            latestArticle.setTrending(true);

            if (localizationConfig != null) {
                latestArticle.setTrendingLabel(localizationConfig.getTrendingLabel());
            }
        }

        return articles;
    }

    /**
     * The main feed builder. It walks the cards once and routes editorial cards by view type to
     * carousels, sections, the local news placeholder, hot keywords or single articles, and also
     * handles sponsored, native_ad, twitter and onBoarding cards. Every list argument is consumed
     * through its own cursor.
     */
    List<Object> buildFeedItems(@Size(min = 0) List<TBRecommendationItem> feedEditorialCards,
                                @Size(min = 0) List<TBRecommendationItem> feedSponsoredCards,
                                @Size(min = 0) List<List<TBRecommendationItem>> feedCarousels,
                                @Size(min = 0) List<SectionItemModel> feedSections,
                                @Size(min = 0) List<AdItem> adItems,
                                @Size(min = 0) List<CategoryTweetsPresenter> feedTwitterCards,
                                @NonNull List<FeedCardConfig> feedCards,
                                @NonNull String allForNowText,
                                BackgroundExecutor backgroundExecutor) {
        List<Object> articles = new ArrayList<>();

        int normalAdItemIndex = 0;
        int twitterIndex = 0;

        // Carousel and section cursors restart per call, while the editorial and sponsored cursors
        // continue from earlier pages.
        carouselIndex = 0;
        sectionIndex = 0;
        SmallArticle latestArticle = null;
        int firstPosition = itemPosition;

        if (feedEditorialCards != null && !feedEditorialCards.isEmpty()) {
            this.editorialItems = feedEditorialCards;
        }

        if (feedSponsoredCards != null && !feedSponsoredCards.isEmpty()) {
            sponsoredItems = feedSponsoredCards;
        }

        if (feedCards.isEmpty()) {
            return articles;
        }

        for (FeedCardConfig feedCardConfig : feedCards) {
            switch (feedCardConfig.getContentType()) {
                case "sponsored":
                    if (sponsoredItems != null && !sponsoredItems.isEmpty() && sponsoredItems.size() > sponsoredIndex) {
                        articles.add(buildArticle(sponsoredItems.get(sponsoredIndex), feedCardConfig, false));
                        sponsoredIndex++;
                    }
                    break;
                case "native_ad":
                    if (adItems != null && adItems.size() > normalAdItemIndex) {
                        articles.add(adItems.get(normalAdItemIndex));
                        normalAdItemIndex++;
                    }
                    break;
                case "editorial":
                    String viewType = feedCardConfig.getViewType();

                    if (viewType.equalsIgnoreCase("carousel")) {
                        CarouselArticle carouselArticle = buildCarousel(feedCarousels, feedCardConfig);

                        if (carouselArticle != null) {
                            articles.add(carouselArticle);
                        }

                        // The cursor advances even when the carousel is dropped, so the n-th
                        // carousel card of a call always reads feedCarousels at index n.
                        carouselIndex++;

                    } else if (viewType.equalsIgnoreCase("section")) {
                        // A dismissed section card neither builds nor advances sectionIndex, so
                        // the next section card reads the model at the same index.
                        if (!feedCardConfig.isDismissed()) {
                            SectionArticle sectionArticle = buildSection(feedSections, feedCardConfig,
                                    backgroundExecutor);

                            if (sectionArticle != null) {
                                articles.add(sectionArticle);
                            }

                            sectionIndex++;
                        }
                    } else if (viewType.equalsIgnoreCase("localNewsWeather")) {
                        // The placeholder is added only while the preference reports local news
                        // and weather as removed; its position is stored for getLocalNewsPosition.
                        if (callbacks.isLocalNewsWeatherRemoved()) {
                            articles.add(new LoadingItem());
                            localNewsPosition = itemPosition;
                        }
                    } else if (viewType.equalsIgnoreCase("hotKeywords")) {
                        // For these four category ids the card shows the "all for now" text
                        // followed by hot keywords. Any other tab shows keywords only if its id
                        // matches the configured hot keywords category, ignoring case.
                        if ("hotKeywords".equalsIgnoreCase(categoryId) ||
                                "ShowMoreSectionItem".equalsIgnoreCase(categoryId) ||
                                "SubCategoryItem".equalsIgnoreCase(categoryId) ||
                                "ShowMoreCarouselItem".equalsIgnoreCase(categoryId)) {

                            articles.add(new AllForNowItem(allForNowText));
                            articles.add(buildKeywordsItem());
                        } else {
                            String hotKeywordsCategory = ReaderApplication.getDataComponent().getConfigProvider().getFeedConfig().getCategoryIdToRenderHotKeywords();

                            if (!TextUtils.isEmpty(categoryId)) {
                                if (categoryId.equalsIgnoreCase(hotKeywordsCategory)) {
                                    articles.add(buildKeywordsItem());
                                }
                            } else {
                                timber.log.Timber.i("Cannot create hot keywords card, tab category id is missing");
                            }
                        }
                    } else if (editorialItems != null && !editorialItems.isEmpty() && editorialItems.size() > editorialIndex) {
                        Object report = buildArticle(editorialItems.get(editorialIndex), feedCardConfig, true);

                        if (report == null) {
                            timber.log.Timber.i("Built editorial item is invalid or null, ignoring it");
                            break;
                        }

                        if (report instanceof SmallArticle) {
                            if (latestArticle == null) {
                                latestArticle = (SmallArticle) report;

                                String createdDateString = (String) latestArticle.getRecommendationItem().getExtraDataMap().get("created");
                                if (!DateTimeUtils.isRecentHttpDate(createdDateString)) {
                                    latestArticle = null;
                                }
                            } else {
                                String latestCreatedDateString = (String) latestArticle.getRecommendationItem().getExtraDataMap().get("created");
                                String newCreatedDataString = (String) ((SmallArticle) report).getRecommendationItem().getExtraDataMap().get("created");

                                if (DateTimeUtils.isRecentlyUpdated(latestCreatedDateString, newCreatedDataString)) {
                                    latestArticle = (SmallArticle) report;
                                }
                            }
                        }

                        articles.add(report);
                        editorialIndex++;
                    }
                    break;

                // Twitter cards here are built in carousel mode (type 1), and the index advances
                // whether or not an article is returned.
                case "twitter":
                    TwitterArticle twitterArticle = buildTwitterItem(feedTwitterCards,
                            feedCardConfig.getTitle(), 1, twitterIndex);

                    if (twitterArticle != null) {
                        articles.add(twitterArticle);
                    }
                    twitterIndex++;
                    break;
                // The onboarding divider appears only when both flags allow it. The session flag
                // is cleared at once, so within a session it shows at most once, and the rendered
                // count goes up by one.
                case "onBoarding":
                    boolean canShowOnBoarding = callbacks.shouldShowOnBoardingItem();
                    boolean canShowOnBoardingThisSession = callbacks.shouldShowOnBoardingItemThisSession();

                    if (canShowOnBoarding && canShowOnBoardingThisSession) {
                        callbacks.setShouldShowOnBoardingItemThisSession(false);
                        int countOfOnBoardingItems = callbacks.getCountOfRenderedOnBoardingItems() + 1;
                        callbacks.setCountOfRenderedOnBoardingItems(countOfOnBoardingItems);

                        articles.add(new DividerItem());
                    }
                    break;

            }
            // The list position the next card's item takes: pages follow one another in the list
            // until reset(), so insertPosition and localNewsPosition are positions in it.
            itemPosition = firstPosition + articles.size();
        }

        if (latestArticle != null && articles.contains(latestArticle)) {
            latestArticle.setTrending(true);

            if (localizationConfig != null) {
                latestArticle.setTrendingLabel(localizationConfig.getTrendingLabel());
            }
        }

        return articles;
    }

    /**
     * Builds the story strip: each story card takes a whole inner list of editorial items, each
     * video card takes a list of VideoLoaders, and ad and story-view twitter cards are added in
     * between. The editorialItems parameter hides the field of the same name. The video duration
     * limit from the story config and counterLoading go to every VideoItemView.
     */
    List<Object> buildVideoAndStoryItems(@Size(min = 0) List<List<TBRecommendationItem>> editorialItems,
                                         @Size(min = 0) List<List<VideoLoader>> feedVideoCards,
                                         @Size(min = 0) List<AdItem> adItems,
                                         @Size(min = 0) List<CategoryTweetsPresenter> feedTwitterCards,
                                         @NonNull List<FeedCardConfig> feedCards,
                                         @NonNull BackgroundExecutor backgroundExecutor,
                                         int counterLoading) {
        Context context = ReaderApplication.getCoreComponent().getContext();
        List<Object> articles = new ArrayList<>();

        int editorialIndex = 0;
        int normalAdItemIndex = 0;
        int twitterIndex = 0;
        int videoIndex = 0;

        AnalyticsCallbacks analytics = ReaderApplication.getDataComponent().getAnalyticsTracker();
        long widthMax = ReaderApplication.getDataComponent().getConfigProvider().getFeedConfig().getStoryConfig().getVideoDurationLimit();

        if (feedCards.isEmpty()) {
            return articles;
        }

        for (FeedCardConfig feedCardConfig : feedCards) {
            switch (feedCardConfig.getContentType()) {
                case "editorial":
                    String viewType = feedCardConfig.getViewType();
                    if (viewType.equals("story")) {
                        List<Article> storyItems = new ArrayList<>();

                        if (editorialItems.isEmpty() || TextUtils.isEmpty(feedCardConfig.getTitle())
                                || TextUtils.isEmpty(feedCardConfig.getPlacementName())) {

                            timber.log.Timber.i("Cannot build story item, story content is empty");
                            analytics.logStart(categoryId);
                            break;
                        }

                        // Past the end of the outer list the card is skipped, but the cursor still
                        // advances so later cards stay aligned.
                        if (editorialIndex >= editorialItems.size()) {
                            analytics.logStart(categoryId);
                            timber.log.Timber.i("Cannot build story items, recommendation items list is empty");
                            editorialIndex++;
                        } else {
                            List<TBRecommendationItem> item = editorialItems.get(editorialIndex);

                            if (item.isEmpty()) {
                                analytics.logStart(categoryId);
                                timber.log.Timber.i("Cannot build story items, recommendation items list is empty");
                                editorialIndex++;
                                break;
                            }

                            int countActualStoryItems = item.size();
                            int countExpectedStoryItems = feedCardConfig.getNumberOfItems();

                            // With minStoryItemCount at 1 and empty lists already handled above,
                            // any non-empty list passes this check; for example, expecting 5 and
                            // getting 3 still builds a story of 3.
                            if (countActualStoryItems < countExpectedStoryItems &&
                                    countActualStoryItems < minStoryItemCount) {

                                timber.log.Timber.i("Cannot build story items actual items count (%s) is less than expected items count (%s)",
                                        countActualStoryItems, countExpectedStoryItems);
                                analytics.logRange("story", countActualStoryItems, countExpectedStoryItems);
                                editorialIndex++;
                                break;
                            }

                            for (TBRecommendationItem storyItem : item) {
                                int height = getDimensionPixels(context, R.dimen.branding_logo_height_small);
                                String brandingUrl = buildLogoUrl(storyItem, height, false);

                                if (brandingUrl.contains("rectangle")) {
                                    brandingUrl = brandingUrl.replace("rectangle", "square");
                                }

                                String largeThumbnail = null;

                                // The first-story branch runs only until one item gets a
                                // thumbnail; items before that whose thumbnail URL is null are
                                // skipped and also go through this branch.
                                if (isFirstStory) {
                                    largeThumbnail = getDefaultThumbnailUrl(storyItem);
                                    if (!TextUtils.isEmpty(largeThumbnail)) {
                                        prefetchFirstStoryThumb(largeThumbnail);
                                    }
                                } else {
                                    largeThumbnail = getPrefetchedThumbnailUrl(storyItem);
                                }

                                prefetchImage(brandingUrl);

                                if (largeThumbnail != null) {
                                    Article article = new StoryArticleSingleItem(storyItem, largeThumbnail, brandingUrl, null, "", "");

                                    // Only preload ads for the first story
                                    if (isFirstStory) {
                                        preloadAds(adItems, backgroundExecutor);
                                    }

                                    isFirstStory = false;

                                    article.setCardType("story");

                                    storyItems.add(article);

                                } else {
                                    timber.log.Timber.i("Cannot build story item, story content is empty");
                                    analytics.logStart(categoryId);
                                }

                            }

                            editorialIndex++;

                            // Unlike buildStoryItems, the story title here is the card title
                            // rather than the item's category.
                            StoryArticle storyItem = new StoryArticle(storyItems,
                                            feedCardConfig.getTitle(),
                                            feedCardConfig.getPlacementName());

                            articles.add(storyItem);
                        }
                    }
                    break;
                case "video":
                    // With no video lists at all, video cards are skipped without advancing
                    // videoIndex.
                    if (feedVideoCards == null || feedVideoCards.isEmpty()) {
                        break;
                    }

                    if (videoIndex >= feedVideoCards.size()) {
                        analytics.logStart(categoryId);
                        timber.log.Timber.i("Cannot build video story items, video counter is incorrect");
                        videoIndex++;
                    } else {
                        List<VideoLoader> item = feedVideoCards.get(videoIndex);
                        if (item.isEmpty()) {
                            analytics.logStart(categoryId);
                            timber.log.Timber.i("Cannot build video story, items list is empty");
                            videoIndex++;
                            break;
                        }

                        int countExpectedStoryItems = feedCardConfig.getNumberOfItems();
                        int countActualStoryItems = item.size();

                        if (countActualStoryItems < countExpectedStoryItems &&
                                countActualStoryItems < minStoryItemCount) {

                            timber.log.Timber.i("Cannot build video story item actual items count (%s) is less than expected items count (%s)",
                                    countActualStoryItems, countExpectedStoryItems);
                            analytics.logRange("story", countActualStoryItems, countExpectedStoryItems);
                            videoIndex++;
                            break;
                        }

                        List<VideoItemView> videoViews = new ArrayList<>();
                        List<String> thumbnails = new ArrayList<>();

                        // Each loader gets a poster at the story size and a square-form branding
                        // logo. The thumbnails list passed to StoryVideoArticle holds these
                        // branding URLs, one per video, while the poster goes into the
                        // VideoItemView.
                        for (VideoLoader videoLoader : item) {
                            TBRecommendationItem videoItem = videoLoader.getVideoItem();

                            String posterImage = getPrefetchedThumbnailUrl(videoItem);

                            int height = getDimensionPixels(context, R.dimen.branding_logo_height_small);
                            String brandingUrl = buildLogoUrl(videoItem,
                                    height, false);

                            if (brandingUrl.contains("rectangle")) {
                                brandingUrl = brandingUrl.replace("rectangle", "square");
                            }

                            prefetchImage(brandingUrl);
                            thumbnails.add(brandingUrl);

                            VideoItemView videoItemView = new VideoItemView(
                                    context,
                                    videoLoader,
                                    posterImage,
                                    true,
                                    categoryId,
                                    widthMax,
                                    counterLoading);

                            videoViews.add(videoItemView);
                        }

                        StoryVideoArticle storyVideoItem = new StoryVideoArticle(videoViews, thumbnails);
                        storyVideoItem.setCaption(feedCardConfig.getTitle());

                        articles.add(storyVideoItem);
                        videoIndex++;
                    }
                    break;
                case "native_ad":
                case "native_ad_notification":
                    // Same ad handling as in buildStoryItems: AdItems in order, with an
                    // interstitial attached to the preceding StoryArticle or GoogleAdItem.
                    if (adItems != null && !adItems.isEmpty()) {
                        if (normalAdItemIndex >= adItems.size()) {
                            timber.log.Timber.i("Cannot build add item, ad content is empty");
                            normalAdItemIndex++;
                            analytics.logNamed("Cannot build add item, ad content is empty");
                            break;
                        }

                        AdItem articleAdItem = adItems.get(normalAdItemIndex);

                        if (articleAdItem != null) {
                            normalAdItemIndex++;
                            AdSlotView googleAdView = articleAdItem.getAdView();
                            InterstitialAd interstitialAd = articleAdItem.getNewsplaceInterstitialAd();

                            if (googleAdView == null && interstitialAd == null) {
                                timber.log.Timber.i("AdItem don't have any ad");
                                analytics.logNamed("AdItem don't have any ad");
                                continue;
                            }

                            if (googleAdView != null) {
                                articles.add(new GoogleAdItem(googleAdView));
                            }

                            if (interstitialAd != null && !articles.isEmpty()) {
                                Object lastArticle = articles.get(articles.size() - 1);
                                if (lastArticle instanceof StoryArticle) {
                                    ((StoryArticle) lastArticle).setInterstitialAd(interstitialAd);
                                } else if (lastArticle instanceof GoogleAdItem) {
                                    ((GoogleAdItem) lastArticle).bindInterstitialAd(interstitialAd);
                                }
                            }
                        } else {
                            timber.log.Timber.i("Ad Item is null");
                            normalAdItemIndex++;
                            analytics.logNamed("Ad Item is null");
                        }
                    } else {
                        timber.log.Timber.i("Cannot build add item, ad content is empty");
                        analytics.logNamed("Cannot build add item, ad content is empty");
                    }
                    break;

                case "twitter":
                    // Only story-view twitter cards are handled here; they use story mode, which
                    // requires pending tweets, and only those cards advance twitterIndex.
                    if (feedCardConfig.getViewType().equals("story")) {
                        TwitterArticle twitterItem = buildTwitterItem(feedTwitterCards,
                                feedCardConfig.getTitle(), 0, twitterIndex);

                        if (twitterItem != null) {
                            articles.add(twitterItem);
                        }
                        twitterIndex++;
                    }
                    break;
            }
        }

        return articles;
    }

    /**
     * Builds a single-item story for one notification item. Only the first card is looked at, and
     * it must be editorial_notification with view type story. Any failure while reading the
     * extras, such as a missing thumbnail, bad JSON or an empty categories array, is logged and
     * gives an empty list.
     */
    @NonNull
    public List<Object> buildNotificationStory(@NonNull List<FeedCardConfig> feedCards, @NonNull TBRecommendationItem item) {

        List<Object> articles = new ArrayList<>();

        if (feedCards.isEmpty()) {
            return articles;
        }

        FeedCardConfig feedCardConfig = feedCards.get(0);
        if (feedCardConfig != null && feedCardConfig.getContentType().equals("editorial_notification")) {

            String viewType = feedCardConfig.getViewType();
            if (viewType.equals("story")) {
                List<Article> storyItems = new ArrayList<>();

                try {
                    String extraThumbnail = RecommendationMapper.getExtraValue(item, "thumbnail");
                    JSONArray arr = new JSONArray(extraThumbnail);
                    JSONObject obj = arr.getJSONObject(0);

                    String largeThumbnail = resizeImageUrl(obj.getString("url"),
                            imageSizeConfig.getStoryHeight(),
                            imageSizeConfig.getStoryWidth());

                    prefetchImage(largeThumbnail);

                    // Here only square logos are used, and they are taken from the extras as they
                    // are, without resizing or trimming.
                    String brandingUrl = isLogoOfType(item, "square") ? RecommendationMapper.getExtraValue(item, "logo") : "";
                    prefetchImage(brandingUrl);

                    String url = RecommendationMapper.getExtraValue(item, "url");
                    String title = TaboolaManager.extractTitle(RecommendationMapper.getExtraValue(item, "id"));
                    String id = RecommendationMapper.getExtraValue(item, "name");
                    // The first category is used both as the placement name and, capitalised, as
                    // the story title.
                    String categoryArr = new JSONArray(RecommendationMapper.getExtraValue(item, "categories")).getString(0);
                    String origin = RecommendationMapper.getBranding(item.getExtraDataMap());

                    StoryNotificationObject notification = new StoryNotificationObject(categoryArr, origin, brandingUrl, id,
                            largeThumbnail, url, title);

                    Article article = new StoryArticleSingleItem(item, largeThumbnail, brandingUrl, notification, "", "");

                    storyItems.add(article);

                    String formattedCategory = TextCaseUtils.capitalize(categoryArr);

                    StoryArticle storyItem = new StoryArticle(storyItems, formattedCategory, categoryArr);


                    articles.add(storyItem);

                } catch (Exception ex) {
                    timber.log.Timber.e(ex, "Cannot build story notification item, error is thrown");
                }
            }
        }
        return articles;
    }

    /**
     * Uses only the first card whose content type is previewPageOverride, because the loop breaks
     * after handling it. Each nested ad card needs an ad unit id and a non-empty size list, with
     * no fallback sizes. The slots start loading on the main thread, carry index -1 and are not
     * added to the adItems field.
     */
    @NonNull
    public List<AdItem> buildPreviewPageOverrides(@NonNull List<FeedCardConfig> feedCards) {
        List<AdItem> adItems = new ArrayList<>();
        Context context = ReaderApplication.getCoreComponent().getContext();

        for (FeedCardConfig card : feedCards) {
            if (!"previewPageOverride".equalsIgnoreCase(card.getContentType())) {
                continue;
            }

            ArrayList<FeedCardConfig> previewCards = card.getPreviewPageNativeAds();

            if (previewCards != null && !previewCards.isEmpty()) {
                for (FeedCardConfig feedCard : previewCards) {
                    String adUnitId = feedCard.getAdUnitId();
                    List<String> supportedAdSizes = feedCard.getSupportedAdSizes();

                    if (!TextUtils.isEmpty(adUnitId) && supportedAdSizes != null && !supportedAdSizes.isEmpty()) {
                        AdSlotView adViewItem = new AdSlotView(context, adUnitId, categoryId, false,
                                R.layout.ad_placeholder_large, supportedAdSizes);

                        ReaderApplication.getCoreComponent().getMainThreadExecutor().execute(() -> {
                            adViewItem.load(context);
                        });

                        adItems.add(new AdItem(null, adViewItem, -1));
                    }
                }
            }
            break;
        }

        return adItems;
    }

    /**
     * Counts the cards whose content type equals type, ignoring case, and whose view type is
     * large, small or preview; for example, two editorial cards, one small and one carousel, give
     * 1 for "editorial".
     */
    public int countItemsOfType(@NonNull List<FeedCardConfig> feedCards, @NonNull String type) {
        ArrayList<FeedCardConfig> filteredListSize = new ArrayList<>();
        if (!feedCards.isEmpty()) {
            for (FeedCardConfig feedCard : feedCards) {
                if (type.equalsIgnoreCase(feedCard.getContentType()) &&
                        (feedCard.getViewType().equalsIgnoreCase("large") || feedCard.getViewType().equalsIgnoreCase("small") || feedCard.getViewType().equalsIgnoreCase("preview"))) {
                    filteredListSize.add(feedCard);
                }
            }
        }

        return filteredListSize.size();
    }

    /**
     * Returns -1 until a section receives a spacer.
     */
    public int getInsertPosition() {
        return insertPosition;
    }

    /**
     * Returns -1 until a local news placeholder is added.
     */
    public int getLocalNewsPosition() {
        return localNewsPosition;
    }
}
