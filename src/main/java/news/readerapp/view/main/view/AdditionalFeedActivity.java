package news.readerapp.view.main.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import android.view.View;

import androidx.annotation.Nullable;

import news.readerapp.base.BaseActivity;
import news.readerapp.binding.ActivityAdditionalFeedPageBinding;
import news.readerapp.data.config.model.CategoryItem;
import news.readerapp.view.main.view.category.model.Article;
import news.readerapp.view.main.view.category.model.PreviewPage;
import news.readerapp.view.main.view.category.view.CategoryFragment;
import news.readerapp.view.main.view.category.view.ArticleClickListener;
import news.readerapp.view.main.view.category.view.ArticleShareSheet;

/**
 * A feed opened on top of the main screen: an article's preview (summary) page followed by more
 * recommendations, a feed of its own, or a hot keyword's feed. It hosts a CategoryFragment with the
 * placements (and preview page) given by the start method; the back bar closes it.
 */
public class AdditionalFeedActivity extends BaseActivity implements ArticleClickListener {

    private static final String EXTRA_ARGS = "extra_feed_args";
    private static final String EXTRA_PREVIEW_BUILDER = "extra_preview_builder";

    private ActivityAdditionalFeedPageBinding binding;

    /** Shows the preview page the builder describes, with the given placement's recommendations under it. */
    public static void start(Application application, PreviewPage.Builder builder, String placement,
                             String sponsoredPlacement, boolean trackClick) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PREVIEW_BUILDER, builder);
        args.putString("extra_editorial_placement", placement);
        args.putString("extra_sponsored_placement", sponsoredPlacement);
        launch(application, args);
    }

    /** Shows the feed of the given placement, titled, with its sponsored placement (the prefix plus the feed id). */
    public static void startFeed(Context context, String feedId, String sponsoredPrefix, String title,
                                 String eventBadgeType) {
        Bundle args = new Bundle();
        args.putSerializable("extra_category", new CategoryItem(feedId, title, false));
        args.putString("extra_editorial_placement", feedId);
        args.putString("extra_sponsored_placement", sponsoredPrefix + feedId);
        launch(context, args);
    }

    /** Shows the feed of a hot keyword (placement id), titled with the keyword. */
    public static void startHotKeywords(Context context, String keyword, String sponsoredPrefix, String id) {
        startFeed(context, id, sponsoredPrefix, keyword, null);
    }

    private static void launch(Context context, Bundle args) {
        Intent intent = new Intent(context, AdditionalFeedActivity.class);
        intent.putExtra(EXTRA_ARGS, args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAdditionalFeedPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvBackToFeed.setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            CategoryFragment fragment = new CategoryFragment();
            Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
            PreviewPage.Builder builder = args == null ? null : args.getParcelable(EXTRA_PREVIEW_BUILDER);
            if (builder != null) {
                // The page is built here, so the fragment holds the very page whose summary the
                // build starts fetching (a parcelled builder comes back without its sticky flag).
                builder.setSticky(false);
                args.putParcelable("extra_preview_page", builder.build());
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.feedContainer.getId(), fragment)
                    .commitNow();
        }
    }

    @Override
    public View getRootView() {
        return binding.getRoot();
    }

    @Override
    public void onArticleClick(Article article, int categoryId, int position) {
        ArticleShareSheet.newInstance(article, "", categoryId, position)
                .show(getSupportFragmentManager(), "bottomSheet");
    }
}
