/*
 * Starts itself through three static entry points. They pack a category id, a title, an editorial
 * placement and a sponsored placement into the intent, plus a parcelled PreviewPage.Builder for
 * the preview page. On a first create, onCreate reads these extras and adds one NativeFeedFragment
 * to the feed container; after a recreation, the fragment manager restores that fragment instead.
 * As PreviewPage.PreviewCallback it forwards a failed summary to the fragment. As
 * ArticleClickListener it opens the share sheet for a clicked article, tagged with this feed's
 * category id.
 */
package news.readerapp.view.main.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import news.readerapp.base.BaseActivity;
import news.readerapp.binding.ActivityAdditionalFeedPageBinding;
import news.readerapp.data.config.model.CategoryItem;
import news.readerapp.view.main.view.category.model.Article;
import news.readerapp.view.main.view.category.model.PreviewPage;
import news.readerapp.view.main.view.category.view.ArticleClickListener;
import news.readerapp.view.main.view.category.view.ArticleShareSheet;
import news.readerapp.view.main.view.category.view.NativeFeedFragment;

/**
 * A feed opened on top of the main screen: an article's preview (summary) page followed by more
 * recommendations, a section's or carousel's "show more" feed, or a hot keyword's feed. It hosts a
 * NativeFeedFragment whose category id picks the feed template (see NativeFeedFragment); the back
 * bar closes it.
 */
public class AdditionalFeedActivity extends BaseActivity implements ArticleClickListener, PreviewPage.PreviewCallback {

    /**
     * These extra keys are shared by the static starters and onCreate; changing one breaks the
     * hand-over between them.
     */
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_EDITORIAL = "extra_editorial_placement";
    private static final String EXTRA_SPONSORED = "extra_sponsored_placement";
    private static final String EXTRA_PREVIEW_BUILDER = "extra_preview_builder";

    /** The category id of the preview page feed (its template is the preview page one). */
    private static final String PREVIEW_PAGE_ID = "previewPage";

    /**
     * Set in onCreate and used by the click handlers, onError and getRootView, so none of those
     * may run before onCreate.
     */
    private ActivityAdditionalFeedPageBinding binding;

    /** Shows the preview page the builder describes, with the given placement's recommendations under it. */
    public static void start(Application application, PreviewPage.Builder builder, String placement,
                             String sponsoredPlacement, boolean trackClick) {
        // The title is empty here; onCreate names the category item after the page's key instead.
        Intent intent = intent(application, PREVIEW_PAGE_ID, "", placement, sponsoredPlacement);
        // The builder travels in the intent as a Parcelable, and onCreate reads it back with
        // getParcelableExtra.
        intent.putExtra(EXTRA_PREVIEW_BUILDER, builder);
        application.startActivity(intent);
    }

    /**
     * Shows the feed of the given placement, titled, with its sponsored placement (the prefix plus
     * the feed id). The event badge type says which "show more" feed it is (carousel, section or
     * sub-category), which picks the feed's category id.
     */
    public static void startFeed(Context context, String feedId, String sponsoredPrefix, String title,
                                 String eventBadgeType) {
        // Example: feed id 42 with prefix "sp_" gives editorial placement "42" and sponsored
        // placement "sp_42".
        context.startActivity(intent(context, categoryIdFor(eventBadgeType), title, feedId, sponsoredPrefix + feedId));
    }

    /** Shows the feed of a hot keyword (placement id), titled with the keyword. */
    public static void startHotKeywords(Context context, String keyword, String sponsoredPrefix, String id) {
        // Same pairing as startFeed, with the keyword as the title and a fixed category id.
        context.startActivity(intent(context, "hotKeywords", keyword, id, sponsoredPrefix + id));
    }

    private static String categoryIdFor(@Nullable String eventBadgeType) {
        if ("carouselMode".equals(eventBadgeType)) {
            return "ShowMoreCarouselItem";
        } else if ("sectionMode".equals(eventBadgeType)) {
            return "ShowMoreSectionItem";
        }
        // Any other badge type, including null, falls through to SubCategoryItem.
        return "SubCategoryItem";
    }

    private static Intent intent(Context context, String categoryId, String title, String editorial, String sponsored) {
        Intent intent = new Intent(context, AdditionalFeedActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_EDITORIAL, editorial);
        intent.putExtra(EXTRA_SPONSORED, sponsored);
        // The application context (or a notification) may start it, so it gets a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAdditionalFeedPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The back bar simply finishes the activity, which returns to whatever started it.
        binding.tvBackToFeed.setOnClickListener(v -> finish());
        // Only a fresh start adds the fragment. A restored state already holds one, and adding
        // again would stack a second feed.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID);
            String title = intent.getStringExtra(EXTRA_TITLE);
            String editorial = intent.getStringExtra(EXTRA_EDITORIAL);
            String sponsored = intent.getStringExtra(EXTRA_SPONSORED);
            // A non-null builder means the activity came from start, because the other starters
            // never set this extra.
            PreviewPage.Builder builder = intent.getParcelableExtra(EXTRA_PREVIEW_BUILDER);
            NativeFeedFragment fragment;
            if (builder != null) {
                // The page is built here, so the fragment holds the very page whose summary the
                // build starts fetching (a parcelled builder comes back without its sticky flag and
                // its callback).
                builder.setSticky(false);
                builder.setCallback(this);
                PreviewPage previewPage = builder.build();
                // The built page is handed to the fragment whole, next to a category item keyed by
                // the page.
                fragment = NativeFeedFragment.newPreviewInstance(
                        new CategoryItem(PREVIEW_PAGE_ID, previewPage.getKey(), false), editorial, sponsored, previewPage);
            } else {
                // A missing title becomes empty text in the category item but stays null as the
                // fragment's own title argument.
                fragment = NativeFeedFragment.newInstance(
                        new CategoryItem(categoryId, title == null ? "" : title, false), editorial, sponsored, title);
            }
            // commitNow adds the fragment synchronously, so onError can find it by container id as
            // soon as onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.feedContainer.getId(), fragment)
                    .commitNow();
        }
    }

    @Override
    public void onLoaded(PreviewPage previewPage) {
    }

    /** A summary that fails to load takes the feed's error path. */
    @Override
    public void onError(String section, Throwable t, String errorMessage, String key) {
        // The fragment is looked up by container id rather than kept in a field, so this still
        // works after a recreation.
        Fragment feed = getSupportFragmentManager().findFragmentById(binding.feedContainer.getId());
        // If the fragment is not attached yet, or another fragment fills the container, the error
        // is ignored.
        if (feed instanceof NativeFeedFragment) {
            ((NativeFeedFragment) feed).onPreviewFailed();
        }
    }

    @Override
    public View getRootView() {
        return binding.getRoot();
    }

    @Override
    public void onArticleClick(Article article, int categoryId, int position) {
        // The intent's category id string, such as "previewPage" or "hotKeywords", goes to the
        // sheet along with the clicked item's numeric category id. A missing extra becomes empty
        // text.
        String currentCategory = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        ArticleShareSheet.newInstance(article, currentCategory == null ? "" : currentCategory, categoryId, position)
                .show(getSupportFragmentManager(), "bottomSheet");
    }
}
