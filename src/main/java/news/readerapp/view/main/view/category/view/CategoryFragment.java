/*
 * Shows one news category as a scrolling feed. bindViews injects a presenter (FeedView) built from
 * the category id and its stored page index. fetchData then reuses the CategoryAdapter that
 * MainActivity kept from an earlier view, or creates a new one, wires the RecyclerView and asks
 * the presenter for page 0. The presenter drives the screen back through the PreviewView methods
 * (addItems, setItems, finishRefresh, showWarning, setRange and others), while scroll listeners
 * and adapter callbacks report positions and taps to it. The adapter outlives the view: content
 * changes and onDestroyView hand it back to MainActivity, and onDestroyView stores the presenter's
 * visible count as the page index for the next visit.
 */
package news.readerapp.view.main.view.category.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.newsplace.app.R;
import com.cyratra.android.api.TBImageErrorListener;
import com.cyratra.android.api.TBPublisherApi;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.hotkeywords.model.HotTopics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsEvent;
import news.readerapp.base.BaseFragment;
import news.readerapp.di.AppComponent;
import news.readerapp.di.AppModule;
import news.readerapp.di.LayoutModule;
import news.readerapp.binding.CategoryWithoutRefreshBinding;
import news.readerapp.binding.FragmentCategoryBinding;
import news.readerapp.data.config.model.CategoryItem;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.deeplink.DeepLinkHandler;
import news.readerapp.tweets.Tweet;
import news.readerapp.fonts.DateTimeUtils;
import news.readerapp.fonts.LegacyPair;
import news.readerapp.util.MainThreadHolder;
import news.readerapp.view.main.view.AdditionalFeedActivity;
import news.readerapp.view.main.view.DisplayUtils;
import news.readerapp.view.main.view.FullArticleActivity;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.MainTab;
import news.readerapp.view.main.view.category.model.AdItem;
import news.readerapp.view.main.view.category.model.ArticlePlaceholder;
import news.readerapp.view.main.view.category.model.Article;
import news.readerapp.view.main.view.category.model.EmptyArticle;
import news.readerapp.view.main.view.category.model.HotKeywords;
import news.readerapp.view.main.view.category.model.PreviewPage;
import news.readerapp.view.main.view.category.model.RecommendationItemData;
import news.readerapp.view.main.view.category.model.SectionArticleSingleItem;
import news.readerapp.view.main.view.category.view.hotkeywords.VideoItemView;
import news.readerapp.view.main.view.category.view.ads.AdSlotView;
import news.readerapp.view.main.view.category.view.viewholder.localnews.ToastDialogHelper;
import news.readerapp.view.main.view.feed.FeedView;
import news.readerapp.view.main.view.feed.PreviewView;
import news.readerapp.view.main.view.feed2.RecommendationMapper;
import news.readerapp.taboola.TaboolaManager;

/**
 * Fragment that implements the presenter's view contract and also listens for swipe-to-refresh.
 * Its arguments bundle carries the category (extra_category), optional placement names and a
 * preview page.
 */
public class CategoryFragment extends BaseFragment implements PreviewView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated in createRootView, or lazily by the methods that null-check it, and set to null in
     * onDestroyView. A binding inflated after that point is not the one attached to the screen.
     */
    protected FragmentCategoryBinding binding;

    /**
     * Either the adapter MainActivity kept from a previous view of the feed or a new one from
     * createAdapter. It keeps its items across view recreation and is handed back to MainActivity
     * after each content change.
     */
    protected CategoryAdapter adapter;

    /**
     * Vertical dimension of how far RecyclerView is scrolled
     */
    protected int scrollOffset;

    /**
     * Offset (based on scrollOffset) at which the presenter was last notified about scrolling
     */
    protected int nextLoadOffset;

    /**
     * Set through setHasMore, which fetchData calls with true. The pagination listener shows or
     * hides the back-to-top button only while this is true.
     */
    private boolean showFab;

    /**
     * Drops an article from the adapter when its thumbnail fails to load. It is built in
     * configureRecyclerView, registered with publisherApi in onResume, and removed in onPause and
     * releaseResources.
     */
    private TBImageErrorListener imageErrorListener;


    /**
     * Never assigned in this class; only the inject call in bindViews can supply it, so every
     * getPresenter() call relies on that having run.
     */
    FeedView presenter;

    DeepLinkHandler deepLinkHandler;

    TBPublisherApi publisherApi;

    /**
     * Passed together with isAlternateLayout as the last two arguments of the CategoryAdapter
     * constructor; neither field is assigned in this class.
     */
    int feedPosition;

    boolean isAlternateLayout;

    private LinearLayoutManager layoutManager;
    /**
     * Replaced on each addItems call. It posts the content update and the delayed setFabVisible
     * call to the looper of the calling thread.
     */
    private Handler handler;
    /**
     * Weak reference to the host set in createAdapter. Once the host has been collected,
     * dispatchArticleClick silently drops the click.
     */
    private WeakReference<news.readerapp.view.main.view.category.view.ArticleClickListener> hostRef;
    /**
     * Positions that already triggered setBadge. The list is never cleared, so each position fires
     * at most once for the fragment's life, even after onRefresh.
     */
    private List<Integer> loadedPositions = new ArrayList<>();
    /**
     * Saved in onAttach and used where getContext() may be null, such as the hot-keyword callback
     * and the attribution click.
     */
    private Context context;
    /**
     * Holds only the warning shown last; retry() dismisses it and onDestroyView forgets it.
     */
    @Nullable
    private Snackbar snackbar;

    public CategoryFragment() {
    }

    /**
     * Inflates without a parent view; createRootView returns the root as the fragment's view,
     * while other callers get a binding that is not on screen.
     */
    private FragmentCategoryBinding createBinding() {
        binding = FragmentCategoryBinding.inflate(LayoutInflater.from(getContext()));
        return binding;
    }

    /**
     * Falls back to 0 when the list has no LinearLayoutManager; the result feeds the presenter's
     * updateCount during scrolling.
     */
    private int getFirstVisiblePosition() {
        LinearLayoutManager layoutManager = getBindingLayoutManager(binding);
        if(layoutManager != null) {
            return layoutManager.findFirstVisibleItemPosition();
        }
        return 0;
    }

    /**
     * The two layouts name their back-to-top button differently; any other binding type yields
     * null.
     */
    private FloatingActionButton getFab(ViewBinding binding) {
        if(binding instanceof FragmentCategoryBinding) {
            return ((FragmentCategoryBinding)binding).catFab;
        } else if(binding instanceof CategoryWithoutRefreshBinding) {
            return ((CategoryWithoutRefreshBinding)binding).fab;
        }
        return null;
    }
    private LinearLayoutManager getBindingLayoutManager(ViewBinding binding) {
        if(binding instanceof FragmentCategoryBinding) {
            return (LinearLayoutManager) ((FragmentCategoryBinding)binding).rvMainCategoryTab.getLayoutManager();
        } else if(binding instanceof CategoryWithoutRefreshBinding) {
            return (LinearLayoutManager) ((CategoryWithoutRefreshBinding)binding).rvMainCategoryTab.getLayoutManager();
        }
        return null;
    }

    /**
     * Adds to the end of the list and then re-stores the adapter in MainActivity; replaceItems
     * swaps the list without that store.
     */
    private void appendItems(List results) {
        getAdapter().appendItems(results);
        updateAdapterInActivity();
    }

    /**
     * Handler for the "more stories" card. It smooth-scrolls to the item count from config, then
     * calls hideFab, which resets the presenter's feed and removes this click listener, so the
     * card acts once until trackEvent sets it again. Finally it reports the category to the
     * presenter.
     */
    private void onMoreStoriesClicked(View view) {
        int position = ReaderApplication.getDataComponent().getConfigProvider().getMoreStoriesConfig().getMoreStoriesFabItemsToScroll();
        binding.rvMainCategoryTab.smoothScrollToPosition(position);
        hideFab();
        getPresenter().openUrl(getCategoryId());
    }

    private void onAttributionClicked() {
        publisherApi.handleAttributionClick(context);
    }

    /**
     * Target of the adapter's article clicks; it forwards to the host in hostRef only while that
     * host still exists.
     */
    private void dispatchArticleClick(Article article, int position, int i) {
        news.readerapp.view.main.view.category.view.ArticleClickListener host = getHostListener();
        if (host != null) {
            host.onArticleClick(article, position, i);
        }
    }

    private void replaceItems(List list) {
        getAdapter().setItems(list);
    }

    /**
     * Retry action of the warning Snackbar; it either resets or scrolls depending on what the
     * adapter holds (see updateEmptyState).
     */
    private void onRetryClicked(View view) {
        updateEmptyState();
    }

    private void onBackToTopClicked(View view) {
        onScrollTopRequested();
    }

    private void setContentItems(List results) {
        getAdapter().setItems(results);
        updateAdapterInActivity();
    }

    /**
     * The boolean computed in addItems goes straight to the presenter's setRefreshing; nothing
     * here changes the card's visibility directly.
     */
    private void setFabVisible(boolean shown) {
        getPresenter().setRefreshing(shown);
    }

    /**
     * Every feed opened from this screen uses the fixed placement prefix AD-hotkeywords-. The last
     * argument names the mode, such as sectionMode, carouselMode or subCategoryMode.
     */
    private void openAdditionalFeed(String feedId, String title, String eventBadgeType) {
        AdditionalFeedActivity.startFeed(getContext(),
                feedId,
                "AD-hotkeywords-",
                title,
                eventBadgeType);
    }

    /**
     * Ad items in a kept adapter get their slot view rebuilt with this fragment's context; items
     * with no view are skipped.
     */
    private void initAdView(AdItem adItem) {
        AdSlotView adSlotView = adItem.getAdView();
        if (adSlotView != null) {
            adSlotView.recreate(getContext());
        }
    }

    /**
     * Pull-to-refresh is allowed only while the first item is completely visible. The check runs
     * when the scroll state changes, not on every pixel, and it reads the layoutManager field
     * rather than the binding's manager.
     */
    private void attachScrollStateListener() {
        if (binding != null) {
            binding.rvMainCategoryTab.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                            binding.swipeRefreshLayout.setEnabled(position == 0);
                        }
                    }
            );
        }

    }

    /**
     * Returns MainActivity's kept adapter (which may be null) and stores it in the field. Outside
     * MainActivity it returns null without touching the field. Any exception clears the field and
     * returns null, so fetchData falls back to createAdapter.
     */
    private CategoryAdapter retrieveAdapterFromActivity() {
        CategoryAdapter adapter = null;
        try {
            FragmentActivity activity = getActivity();
            if(activity instanceof MainActivity) {
                adapter = ((MainActivity) activity).getBottomFragment();
                this.adapter = adapter;
            }
            return adapter;
        } catch (Exception e) {
            timber.log.Timber.i(e, "cannot retrieve categories adapter from ViewModel");
            this.adapter = null;
        }
        return null;
    }

    private void setHostListener(news.readerapp.view.main.view.category.view.ArticleClickListener listener) {
        this.hostRef = new java.lang.ref.WeakReference<>(listener);
    }

    @Nullable
    private news.readerapp.view.main.view.category.view.ArticleClickListener getHostListener() {
        return hostRef != null ? hostRef.get() : null;
    }

    CategoryAdapter getAdapter() {
        return adapter;
    }

    /**
     * Null when the fragment has no arguments or no extra_category; the two getters below turn
     * that into an empty id or name.
     */
    @Nullable
    public CategoryItem getCategory() {
        Bundle arguments = getArguments();
        return arguments == null ? null : (CategoryItem) arguments.getSerializable("extra_category");
    }

    protected String getCategoryId() {
        CategoryItem category = getCategory();
        return category != null ? category.getId() : "";
    }

    protected String getCategoryName() {
        final CategoryItem category = getCategory();
        return category != null ? category.getName() : "";
    }

    /**
     * Toggles the list against the shimmer placeholder: (GONE, VISIBLE) while loading, (VISIBLE,
     * GONE) once content shows. Each call that finds the list also adds another scroll-state
     * listener to it.
     */
    @Override
    public void setRange(int rvVisibility, int shimmerVisibility) {
        if (binding == null) {
            return;
        }

        ViewGroup viewGroup = binding.rvMainCategoryTab;
        FrameLayout shimmerParent = binding.mainSingleEmptyRootShimmer;
        if (viewGroup != null) {
            viewGroup.setVisibility(rvVisibility);
            attachScrollStateListener();
        }

        if (shimmerParent != null) {
            shimmerParent.setVisibility(shimmerVisibility);
        }
    }

    /**
     * Sets up the floating "more stories" card: title, click handler and optional colors in any
     * form Color.parseColor accepts, such as #RRGGBB. A color that fails to parse is logged, and
     * the title and click handler set before it stay in place.
     */
    @Override
    public void trackEvent(String title, String color1, String color2) {
        try {
            binding.fabFeedTitle.setText(title);
            binding.fabFeed.setOnClickListener(this::onMoreStoriesClicked);

            if(!TextUtils.isEmpty(color1)){
                binding.fabFeed.setCardBackgroundColor(Color.parseColor(color1));
            }
            if(!TextUtils.isEmpty(color2)){
                binding.fabFeedTitle.setTextColor(Color.parseColor(color2));
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }

    /**
     * Casts the activity directly, so an activity that does not implement the listener throws
     * ClassCastException here; the result is null when the fragment is detached.
     */
    @Nullable
    protected news.readerapp.view.main.view.category.view.ArticleClickListener getActivityListener() {
        return (news.readerapp.view.main.view.category.view.ArticleClickListener) getActivity();
    }

    /**
     * The two pairs are built only when an editorial placement is given: editorial first, then
     * sponsored, both tied to the category id. Example: editorial "E", no sponsored, category
     * "news" gives [(E, news), (AD-, news)]. With no editorial the result is null, whatever
     * sponsored holds.
     */
    @Nullable
    protected List<LegacyPair<String, String>> getPlacements() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }

        String editorial = args.getString("extra_editorial_placement", null);
        String sponsored = args.getString("extra_sponsored_placement", null);

        if (TextUtils.isEmpty(sponsored)) {
            sponsored = "AD-";
        }

        if (!TextUtils.isEmpty(editorial)) {
            String publisherId = getCategoryId();
            List<LegacyPair<String, String>> pairs = new ArrayList<>();
            pairs.add(new LegacyPair<>(editorial, publisherId));
            pairs.add(new LegacyPair<>(sponsored, publisherId));
            return pairs;
        }

        return null;
    }

    FeedView getPresenter() {
        return presenter;
    }

    /** The page index MainActivity keeps for the category (0 for one not seen yet, or outside MainActivity). */
    protected int getPageIndex(String categoryId) {
        FragmentActivity activity = getActivity();
        return activity instanceof MainActivity ? ((MainActivity) activity).getCategoryPosition(categoryId) : 0;
    }

    /** Keeps the category's page index in MainActivity, for the next view of the category. */
    protected void openSection(String categoryId, int pageIndex) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).putCategoryPosition(categoryId, pageIndex);
        }
    }

    /**
     * Besides sliding the card (translationY 0, alpha 0), this resets the presenter's feed and
     * removes the click listener. setInteractive then keeps the card GONE until trackEvent adds a
     * listener again.
     */
    protected void hideFab() {

        getPresenter().resetFeed();
        binding.fabFeed.animate().translationY(0).alpha(0);
        binding.fabFeed.setOnClickListener(null);
    }

    /**
     * Creates a binding when none exists, so stopping the shimmer never meets a null field; a
     * binding made here is not the one on screen.
     */
    @Override
    public void hideProgress() {
        if (binding == null) {
            binding = createBinding();
        }
        binding.mainSingleEmptyRootShimmer.stopShimmer();
    }

    @Override
    public void showNoNetwork() {
        binding.mainSingleEmptyRootShimmer.startShimmer();
    }

    /**
     * Shows an indefinite Snackbar anchored on the refresh layout, whose retry action runs
     * updateEmptyState. Exceptions, such as the one a null binding after the view is gone would
     * cause, are logged instead of thrown.
     */
    @Override
    public void showWarning(String errorMessage) {
        try {
            Snackbar snackbar = Snackbar
                    .make(binding.swipeRefreshLayout, errorMessage, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ReaderApplication.getCoreComponent().getContext().getString(R.string.retry), this::onRetryClicked);
            this.snackbar = snackbar;
            snackbar.show();
        } catch (Exception e) {
            timber.log.Timber.e(e, "Unable to display error message with Snackbar");
        }
    }

    /**
     * Only dismisses the last warning and forgets it; it triggers no reload.
     */
    @Override
    public void retry() {
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
            }
            snackbar = null;
        }
    }

    /**
     * Shows the list with a single EmptyArticle as its whole content. The replacement is posted so
     * it runs after the current looper work, and unlike setContentItems it does not re-store the
     * adapter in MainActivity.
     */
    @Override
    public void finishRefresh() {
        setRange(View.VISIBLE, View.GONE);
        final List<Object> results = new ArrayList<>();
        results.add(new EmptyArticle());
        new Handler().post(() -> replaceItems(results));
    }

    /**
     * Replaces the adapter's items on the next looper turn. Then, after the configured delay in
     * milliseconds, it passes MainActivity's dark-theme flag (true outside MainActivity) to
     * setFabVisible. Without a config, only the items are set.
     */
    @Override
    public void addItems(@NonNull @Size(min = 0) List<Object> results) {
        handler = new Handler();
        handler.post(() -> setContentItems(results));
        ConfigProvider configProvider = ReaderApplication.getDataComponent().getConfigProvider();
        if (configProvider != null) {
            int showFabDelay = configProvider.getMoreStoriesConfig().getMoreStoriesFabDelayToAppear();
            FragmentActivity activity = getActivity();
            boolean isDarkTheme = true;
            if (activity instanceof MainActivity) {
                isDarkTheme = ((MainActivity)activity).isDarkTheme();
            }
            final boolean topCutted = isDarkTheme;
            handler.postDelayed(() -> {
                setFabVisible(topCutted);
            }, showFabDelay);

        } else {
            timber.log.Timber.e("setContent: cannot show more stories fab, config is missing ");
        }
    }

    /**
     * Appends rather than replaces; the change is posted like in addItems, so it lands on the
     * calling thread's looper.
     */
    @Override
    public void setItems(final List<Object> list) {
        new Handler().post(() -> appendItems(list));
    }

    /**
     * Detaches the thumbnail error listener and calls the presenter's refresh, each guarded
     * against null.
     */
    @Override
    protected void releaseResources() {
        if (publisherApi != null) {
            publisherApi.setImageErrorListener(null);
        }
        if (getPresenter() != null) {
            getPresenter().refresh();
        }
    }

    /**
     * Drives the swipe spinner; like hideProgress, it makes a binding first if the view is gone.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        if (binding == null) {
            binding = createBinding();
        }
        binding.swipeRefreshLayout.setRefreshing(visible);
    }

    void onScrollTopRequested() {
        scrollToTop();
    }

    /**
     * The thumbnail error listener captures this adapter, so it is rebuilt each time this runs.
     * Without an activity, nothing else is set up. setRange adds a state listener that
     * clearOnScrollListeners then removes, so the pagination listener is the only one left on the
     * list afterwards.
     */
    void configureRecyclerView(FragmentCategoryBinding binding, CategoryAdapter adapter) {
        imageErrorListener = (thumbnail, exception) -> adapter.removeArticleByThumbnail(thumbnail);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            binding.rvMainCategoryTab.setLayoutManager(layoutManager);
            binding.rvMainCategoryTab.setAdapter(adapter);
            binding.rvMainCategoryTab.setHasFixedSize(false);
            setRange(View.GONE, View.VISIBLE);

            binding.rvMainCategoryTab.clearOnScrollListeners();
            attachPaginationListener(binding);
        }
    }

    /**
     * Makes a fresh binding on each view creation; fetchData later fills its list.
     */
    @Override
    protected View createRootView() {
        binding = createBinding();
        return binding.getRoot();
    }
    /**
     * Same setup as configureRecyclerView for the layout without swipe refresh. Its setRange call
     * acts on the binding field, not on this parameter.
     */
    void configureListRecyclerView(CategoryWithoutRefreshBinding binding, CategoryAdapter adapter) {
        imageErrorListener = (thumbnail, exception) -> adapter.removeArticleByThumbnail(thumbnail);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            binding.rvMainCategoryTab.setLayoutManager(layoutManager);
            binding.rvMainCategoryTab.setAdapter(adapter);
            binding.rvMainCategoryTab.setHasFixedSize(false);
            setRange(View.GONE, View.VISIBLE);

            binding.rvMainCategoryTab.clearOnScrollListeners();
            attachPaginationListener(binding);
        }
    }

    /**
     * The category's stored page index is passed as the AppModule's second argument, so a feed
     * seen before is rebuilt with that index. All three modules are set before build() and inject.
     */
    @Override
    protected void bindViews() {
        String publisherId = getCategoryId();
        int columnCount = getPageIndex(publisherId);

        //Create the init module for dagger
        AppComponent.Builder builder = AppComponent.newBuilder();
        builder.appDependencies(ReaderApplication.getDataComponent());
        builder.layoutModule(new LayoutModule(this));
        builder.appModule(new AppModule(publisherId, columnCount));

        //inject
        builder.build().inject(this);
    }

    /**
     * Runs inside a Firebase Performance trace, and scroll offsets restart at 0. A kept adapter
     * means existing stays true: the shimmer is skipped, and the hot keywords view and every ad
     * view are rebuilt for the new context. appendPages(0, !existing, ...) tells the presenter
     * whether the adapter is new.
     */
    @Override
    protected void fetchData() {
        final Trace myTrace = FirebasePerformance.startTrace("categoryFragment_onViewReady_trace");
        scrollOffset = 0;
        nextLoadOffset = 0;
        boolean existing = true;
        adapter = retrieveAdapterFromActivity();

        FragmentActivity activity = getActivity();
        if (adapter == null && activity instanceof news.readerapp.view.main.view.category.view.ArticleClickListener) {
            existing = false;
            adapter = createAdapter((news.readerapp.view.main.view.category.view.ArticleClickListener) activity);
            // PREVENT_WHEN_EMPTY keeps the RecyclerView from restoring its scroll state until the
            // adapter has items.
            adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        }

        // If the activity is neither a MainActivity with a stored adapter nor an ArticleClickListener host,
        // adapter stays null here and the calls below on adapter will throw.
        if (adapter != null) {
            adapter.setLoadMoreEnabled(true);
        }
        configureRecyclerView(binding, adapter);
        setHasMore(true);
        setBottomBarVisible(true);
        if (existing) {
            hideProgress();
            setRange(View.VISIBLE, View.GONE);

            HotKeywords hkItem = adapter.findSingleItem();
            if (hkItem != null) {
                hkItem.getHotKeywordsView().recreate();
            } else {
                timber.log.Timber.i("hot keywords view is missing and cannot be recreated");
            }
            for (AdItem item : adapter.getFeedItems()) {
                initAdView(item);
            }

            for (AdItem item : adapter.collectSectionArticles()) {
                initAdView(item);
            }
        }
        selectTab(MainTab.FEED);
        // Asks for page 0, with the flag true only for a new adapter; the placements may be null.
        getPresenter().appendPages(0, !existing, getPlacements());
        myTrace.stop();
    }
    /**
     * A list whose only item has view type 4 is treated like an empty list: both cases clear the
     * presenter's list and set its empty state to false. With any other content, the presenter is
     * asked to scroll to top. Nothing happens until both presenter and adapter exist.
     */
    void updateEmptyState() {
        if (getPresenter() == null || getAdapter() == null) {
            return;
        }

        if (getAdapter().getItemCount() == 0) {
            getPresenter().clearList();
            getPresenter().setEmptyState(false);
        } else if (getAdapter().getItemCount() == 1 && getAdapter().getItemViewType(0) == 4) {
            getPresenter().clearList();
            getPresenter().setEmptyState(false);
        } else {
            getPresenter().scrollToTop();
        }
    }

    /**
     * Needs a live binding; it scrolls smoothly to the first item.
     */
    public void scrollToTop() {
        binding.rvMainCategoryTab.smoothScrollToPosition(0);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Order matters here. The presenter's visible count is stored as the category's page index
     * before the adapter's video and hot-keyword views are destroyed and the adapter is handed
     * back to MainActivity. Listeners are cleared before binding is nulled, and the
     * MainThreadHolder registration made in onViewCreated is undone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getPresenter() != null) {
            getPresenter().dismissDialog();
            getPresenter().hideLoading();
            getPresenter().showPreview(getPreviewPage());
            openSection(getCategoryId(), getPresenter().getVisibleCount());
        }
        if (getAdapter() != null) {
            getAdapter().applyVideoState(VideoItemView.PlaybackAction.DESTROY);

            HotKeywords hotKeywordsItem = getAdapter().findSingleItem();
            if (hotKeywordsItem != null) {
                hotKeywordsItem.getHotKeywordsView().destroy();
            }
            getAdapter().releaseVideoViews();
            getAdapter().applyVideoState(VideoItemView.PlaybackAction.DESTROY);
        }
        updateAdapterInActivity();

        snackbar = null;
        layoutManager = null;
        if (binding != null) {
            binding.rvMainCategoryTab.setAdapter(null);
            binding.swipeRefreshLayout.setOnRefreshListener(null);
            getFab(binding).setOnClickListener(null);
            binding.fabFeed.setOnClickListener(null);

        }
        binding = null;
        MainThreadHolder.getInstance().unregister(this);
    }

    /**
     * Stops thumbnail error callbacks and pauses videos while the screen is hidden; onResume
     * restores both and rebinds the preview.
     */
    @Override
    public void onPause() {
        super.onPause();

        publisherApi.setImageErrorListener(null);

        if (getAdapter() != null) {
            getAdapter().applyVideoState(VideoItemView.PlaybackAction.PAUSE);
        }
        if (getPresenter() != null) {
            getPresenter().bindPreview(getPreviewPage());
        }
    }

    /**
     * Pull-to-refresh handler. Scroll offsets restart, so presenter updates begin anew, and the
     * presenter clears its list with empty state true (updateEmptyState passes false).
     * loadedPositions is kept.
     */
    @Override
    public void onRefresh() {
        scrollOffset = 0;
        nextLoadOffset = 0;
        getPresenter().clearList();
        getPresenter().setEmptyState(true);
        getPresenter().dismissDialog();
    }

    /**
     * Marks the category as the current screen, passes its id to presenter.showError, re-registers
     * the thumbnail listener, refreshes the single item and resumes videos.
     */
    @Override
    public void onResume() {
        super.onResume();

        final String categoryId = getCategoryId();
        ReaderApplication.setCurrentScreen(categoryId);
        getPresenter().showError(categoryId);
        publisherApi.setImageErrorListener(imageErrorListener);

        if (getAdapter() != null) {
            getAdapter().refreshSingleItem();
            getAdapter().applyVideoState(VideoItemView.PlaybackAction.RESUME);
        }

        if (getPresenter() != null) {
            getPresenter().bindPreview(getPreviewPage());
        }
    }

    /**
     * This registration pairs with the unregister in onDestroyView. The context saved in onAttach
     * supplies the spinner's background color.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainThreadHolder.getInstance().register(this);
        if(binding == null) {
            binding = createBinding();
        }
        getFab(binding).setOnClickListener(this::onBackToTopClicked);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.swipeRefreshLayout.setProgressBackgroundColorSchemeColor(context.getColor(R.color.card_view_background));
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.card_view_tittle_text_color);
    }

    void setHasMore(boolean hasMore) {
        this.showFab = hasMore;
    }

    /**
     * Pagination works in pixels: the threshold is one screen height, read once when the listener
     * is built.
     */
    void attachPaginationListener(ViewBinding binding) {
        final int scrollThreshold = DisplayUtils.getScreenHeight(getContext());
        EndlessScrollListener paginationScrollListener = new EndlessScrollListener() {
            @Override
            public void onScrollDown() {
                super.onScrollDown();

                // Shows the back-to-top button once the adapter's last position exceeds 6;
                // onScrollUp hides it below 6, so at exactly 6 neither call acts.
                if (getAdapter().getLastPosition() > 6 && showFab) {
                    getFab(binding).show();
                }
                int lastVisiblePosition = 0;
                LinearLayoutManager layoutManager = getBindingLayoutManager(binding);
                if(layoutManager != null) {
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
                // The badge fires when the last visible position is a multiple of the presenter's
                // total count. With a total of 10, positions 0, 10 and 20 each fire once, guarded
                // by loadedPositions.
                if (lastVisiblePosition % getPresenter().getTotalCount() == 0 && !loadedPositions.contains(lastVisiblePosition)) {
                    loadedPositions.add(lastVisiblePosition);
                    getPresenter().setBadge(getCategoryId(), lastVisiblePosition);
                }

                // Every downward scroll event hides the card and resets the presenter's feed (see
                // hideFab).
                hideFab();
            }

            @Override
            public void onScrolledDown(int dy) {
                super.onScrolledDown(dy);
                scrollOffset += dy;
                // Each time the offset runs a full screen past nextLoadOffset, nextLoadOffset
                // moves one screen ahead and the presenter gets the first visible position.
                // Example with a 2000px screen: at scrollOffset 2100, 0 < 100, so nextLoadOffset
                // becomes 2000; the next update needs scrollOffset above 4000. One call advances
                // by only one screen, however large dy is.
                if (nextLoadOffset < (scrollOffset - scrollThreshold)) {
                    nextLoadOffset += scrollThreshold;


                    getPresenter().updateCount(getCategoryId(), getFirstVisiblePosition());
                }
            }

            @Override
            public void onScrollUp() {
                super.onScrollUp();

                if (getAdapter().getLastPosition() < 6 && showFab) {
                    getFab(binding).hide();
                }

                // Uses the layoutManager field; returning to the first item resets the presenter's
                // column count to 0.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition == 0) {
                    getPresenter().setColumnCount(0);
                }
            }

            @Override
            public void onScrolledUp(int dy) {
                super.onScrolledUp(dy);
                scrollOffset += dy;
            }
        };
        // Attached only for the two known binding types; any other type gets no pagination
        // listener.
        if (binding instanceof FragmentCategoryBinding) {
            ((FragmentCategoryBinding)binding).rvMainCategoryTab.addOnScrollListener(paginationScrollListener);
        } else if (binding instanceof CategoryWithoutRefreshBinding) {
            ((CategoryWithoutRefreshBinding)binding).rvMainCategoryTab.addOnScrollListener(paginationScrollListener);
        }
    }

    /**
     * MainActivity keeps the adapter between views of the feed; exceptions are logged at info
     * level and swallowed.
     */
    protected void updateAdapterInActivity() {
        try {
            FragmentActivity activity = getActivity();
            if(activity instanceof MainActivity) {
                CategoryAdapter adapter = getAdapter();
                ((MainActivity) activity).setBottomFragment(adapter);
            }
        } catch (Exception e) {
            timber.log.Timber.i(e, "Cannot update categories adapter");
        }
    }

    /**
     * Collapses MainActivity's toolbar; under any other activity it does nothing.
     */
    @Override
    public void dismissAll() {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setToolbarExpanded(false);
            }
        } catch (Exception e) {
            timber.log.Timber.e(e, "Unable to show Snackbar");
        }
    }

    /**
     * Always reports that nothing is loading.
     */
    @Override
    public boolean isLoading() {
        return false;
    }

    /**
     * Read from the arguments on each call; null without arguments or without extra_preview_page.
     */
    @Override
    public PreviewPage getPreviewPage() {
        final Bundle args = getArguments();
        return args == null ? null : (PreviewPage) args.getParcelable("extra_preview_page");
    }

    /**
     * The card is VISIBLE only when interactive and a click handler is set (trackEvent sets one,
     * hideFab removes it); otherwise it is GONE.
     */
    @Override
    public void setInteractive(boolean interactive) {
        if (binding == null) {
            binding = createBinding();
        }

        boolean enabled = interactive && binding.fabFeed.hasOnClickListeners();
        binding.fabFeed.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the host weakly, then wires every adapter callback back to this fragment, mostly as
     * presenter calls tagged with the category id; feedPosition and isAlternateLayout go last.
     */
    public CategoryAdapter createAdapter(news.readerapp.view.main.view.category.view.ArticleClickListener listener) {
        setHostListener(listener);
        return new CategoryAdapter(
                this::onAttributionClicked,
                this::dispatchArticleClick,
                new FeedAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Load-more requests from the adapter are answered with the presenter's
                        // scrollToTop.
                        getPresenter().scrollToTop();
                    }
                },
                new CategoryAdapter.OnBoardingClickListener() {
                },

                new CategoryAdapter.HotKeywordSelectedListener() {
                    @Override
                    public void onHotKeywordSelected(@NonNull HotTopics.KeyWords brandSafeKeyword) {
                        // Falls back to the context saved in onAttach when the fragment is
                        // detached.
                        Context context = getContext();
                        if (context == null) {
                            context = CategoryFragment.this.context;
                        }
                        AdditionalFeedActivity.startHotKeywords(context, brandSafeKeyword.getDisplayName(), "AD-hotkeywords-", brandSafeKeyword.getPlacement());
                    }
                },

                //New Feed
                new CategoryAdapter.PreviewPageClickListener() {
                    @Override
                    public void onPreviewPageClick(PreviewPage previewPage, int position) {
                        // Sticky pages are converted into recommendation data at the tapped
                        // position and passed to the presenter with a source derived from the
                        // placement; a null mapping result skips that call. Other pages only
                        // report the opened page.
                        if (previewPage.isSticky()) {
                            final TBRecommendationItem recommendationItem = previewPage.getRecommendationItem();
                            if (recommendationItem != null) {
                                final RecommendationItemData itemData = RecommendationMapper.toPreviewPage(recommendationItem,
                                        previewPage.getUrl(),
                                        previewPage.getReferrer(),
                                        false,
                                        false,
                                        previewPage.getCardType(),
                                        0,
                                        position,
                                        0);
                                if (itemData != null) {
                                    String source = com.cyratra.android.api.c.a(previewPage.getRecommendationItem().getPlacement());
                                    getPresenter().addRecommendation(getCategoryName(), source, previewPage.getKey(), previewPage.getSection(), itemData);
                                }
                            }
                        } else {
                            getPresenter().onPageOpened(previewPage.getKey(), previewPage.getSourceDisplay(), previewPage.getOriginalUrl());
                        }
                        // darkMode holds the config's full-article flag. When it is set, the AMP
                        // url is preferred; hosts the link manager allows open through it, and the
                        // rest open in FullArticleActivity. Otherwise, the original url goes to
                        // the link manager.
                        final boolean darkMode = ReaderApplication.getDataComponent().getConfigProvider().getAppConfig().isFullArticleEnabled();
                        final WeakReference<Context> contextRef = new WeakReference<>(getContext());
                        if (darkMode) {
                            String url;
                            if (!TextUtils.isEmpty(previewPage.getAmpUrl())) {
                                url = previewPage.getAmpUrl();
                            } else {
                                url = previewPage.getOriginalUrl();
                            }
                            if (TaboolaManager.isAllowedHost(url)) {
                                TaboolaManager.openLink(contextRef.get(), url, null);
                            } else {
                                FullArticleActivity.start(contextRef.get(), url);
                            }
                        } else {
                            TaboolaManager.openLink(contextRef.get(), previewPage.getOriginalUrl(), null);
                        }
                    }
                },

                //Go to news
                new CategoryAdapter.BackToNewsClickListener() {
                    @Override
                    public void onBackToNewsClick(ArticlePlaceholder singleItem) {
                        // REORDER_TO_FRONT brings an existing MainActivity forward instead of
                        // stacking a new one.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }
                    }
                },
                //More Section adapter events
                new CategoryAdapter.EventsListener() {
                    @Override
                    public void onSectionItemClick(String id, String text, int position, String label) {
                        // Position 12 calls showSnackbar and opens the feed in carouselMode; every
                        // other position calls showImage and uses sectionMode.
                        if (position == 12) {
                            getPresenter().showSnackbar(getCategoryId(), label);
                            openAdditionalFeed(id, text, "carouselMode");
                        } else {
                            getPresenter().showImage(getCategoryId(), label);
                            openAdditionalFeed(id, text, "sectionMode");
                        }
                    }

                    @Override
                    public void onSectionItemShown(String id, String text, int position, String label) {
                        // Reports the item, then opens its feed in subCategoryMode, titled by the
                        // label or by the text when the label is empty.
                        getPresenter().sendClickEvent(getCategoryId(), id, text, String.valueOf(position));
                        if (!TextUtils.isEmpty(label)) {
                            openAdditionalFeed(id, label, "subCategoryMode");
                        } else {
                            openAdditionalFeed(id, text, "subCategoryMode");

                        }
                    }

                    @Override
                    public void onTabSelected(int position, String text) {
                        // Position 14 goes to showCaption and others to openArticle; onVideoEvent
                        // below splits on the same position.
                        if (position == 14) {
                            getPresenter().showCaption(getCategoryId(), text);
                        } else {
                            getPresenter().openArticle(getCategoryId(), text);
                        }
                    }

                    @Override
                    public void onLinkOpened(@NonNull String text) {
                        getPresenter().updateLabel(getCategoryId(), text);
                    }

                    @Override
                    public void onEventSent(String id, String text, int position) {
                        getPresenter().trackPreviewLoad(getCategoryId(), id, text, String.valueOf(position));
                    }

                    @Override
                    public void onEventTracked(@NonNull String viewId, @NonNull String viewUrn, @NonNull String previewUrn) {
                        getPresenter().logImpression(getCategoryId(), viewId, viewUrn, previewUrn);
                    }

                    @Override
                    public void onWidgetAction(@NonNull Tweet item, int itemType, String text) {
                        getPresenter().openStory(item, itemType, text);

                    }

                    @Override
                    public void onVideoEvent(int position, String url) {
                        if (position == 14) {
                            getPresenter().showPreviewTitle(getCategoryId(), url);
                        } else {
                            getPresenter().showSubtitle(getCategoryId(), url);
                        }
                    }
                },
                //More articles
                new CategoryAdapter.ArticleClickListener() {
                    @Override
                    public void onArticleClick(Article article, int placement, boolean isVideo, int position) {
                        // Video single items that have a video view report a click with the
                        // video's details and its duration in seconds, then return. Every other
                        // article reports a view instead.
                        if (article instanceof SectionArticleSingleItem) {
                            SectionArticleSingleItem singleItem = (SectionArticleSingleItem) article;
                            if (singleItem.isVideo()) {
                                final VideoItemView videoItem = singleItem.getVideoItem();
                                if (videoItem != null) {
                                    getPresenter().trackRecommendationClick(singleItem.getId(),
                                            videoItem.getSectionName(),
                                            singleItem.getSectionTitle(),
                                            singleItem.getSectionUrl(),
                                            article.getSectionType(),
                                            getCategoryId(),
                                            videoItem.getVideoTitle(),
                                            videoItem.getBrandingName(),
                                            videoItem.getVideoId(),
                                            DateTimeUtils.millisToSeconds(videoItem.getVideoDurationInMillis()),
                                            position,
                                            placement
                                    );
                                    return;
                                }
                            }
                        }
                        getPresenter().trackRecommendationView(article.getId(), article.getTitle(), article.getSource(), article.getLink(), isVideo, getCategoryId(), article.getSectionType(), position, placement);
                    }
                }, new CategoryAdapter.LocalNewsEventListener() {

                    // On dismiss, the card is removed from its section, then the item at the
                    // presenter's page index is removed unless that index is -1.
                    private void onDismissed(int index, int card, DialogInterface dialog) {
                        getAdapter().removeSectionArticle(index, card);
                        int pageIndex = getPresenter().getPageIndex();
                        if (pageIndex != -1) {
                            getAdapter().removeItemAt(pageIndex);
                        }
                    }

                    @Override
                    public void onLocalNewsEvent(String link, int index, int card) {
                        getPresenter().onLocalNewsClicked(link);
                        ToastDialogHelper dialog = new ToastDialogHelper();
                        DialogInterface.OnDismissListener listener = dismissedDialog -> onDismissed(index, card, dismissedDialog);
                        Context context = getContext();
                        if (context != null) {
                            dialog.showToast(context, listener);
                        }
                    }
                }, new CategoryAdapter.LocalNewsWeatherListener() {

                    // Removes the item at the list position given by the weather request.
                    private void onDismissed(int index, DialogInterface dialog) {
                        getAdapter().removeItemAt(index);
                    }

                    @Override
                    public void onWeatherRequested(String link, int positionInList) {
                        getPresenter().onLocalNewsClicked(link);
                        ToastDialogHelper dialog = new ToastDialogHelper();
                        DialogInterface.OnDismissListener listener = dismissedDialog -> onDismissed(positionInList, dismissedDialog);
                        final int pageIndex = getPresenter().getPageIndex();
                        // The list position of the section that holds the local news card; -1 means
                        // there is none, otherwise that card is removed and the section is redrawn
                        // before the dialog appears.
                        if (pageIndex != -1) {
                            getAdapter().removeSectionArticle(pageIndex, 1);
                            getAdapter().refreshItem(pageIndex);
                        }

                        Context context = getContext();
                        if (context != null) {
                            dialog.showToast(context, listener);
                        }
                    }
                }, new AdSlotView.DfpEventListener() {
            // Ad callbacks map to three analytics events; the impression event sends only the
            // placement id.
            @Override
            public void onAdLoaded2(@NonNull String categoryId, @NonNull String placementId) {
                getPresenter().trackAnalyticsEvent(AnalyticsEvent.AD_LOADED_EVENT, categoryId, placementId);
            }

            @Override
            public void onAdImpression2(@NonNull String categoryId, @NonNull String placementId) {
                getPresenter().trackPreviewView(AnalyticsEvent.AD_SHOWN_EVENT, placementId);
            }

            @Override
            public void onAdFailed(@NonNull String categoryId, @NonNull String placementId) {
                getPresenter().trackItemVisible(AnalyticsEvent.AD_FAILED_EVENT, categoryId, placementId);
            }
        }, feedPosition, isAlternateLayout);
    }

    /**
     * Same method shape as the package-level ArticleClickListener that the host implements, but a
     * separate nested type; hostRef does not use it.
     */
    public interface ArticleClickListener {
        void onArticleClick(Article article, int articleIndex, int previewIndex);
    }
}
