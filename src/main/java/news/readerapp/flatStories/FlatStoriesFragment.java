/*
 * Shows the flat stories tab as a vertical ViewPager2. Its pages are either full-screen story
 * pages or small article rows stretched to fill the page. fetchData wires up the pager and asks
 * the presenter to load; the presenter answers through the StoryListView methods, which fill the
 * adapter and hide the loading animation. When a page is selected, the adapter restarts that
 * story's progress, stops every other bound story, and tells the presenter so it can fetch the
 * next batch. When a story ends, showNextStory moves the pager on by one page and stops at the
 * last page.
 */
package news.readerapp.flatStories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cyratra.android.api.TBPublisherApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import news.readerapp.analytics.AnalyticsEvent;
import news.readerapp.binding.ArticleSmallImageRightBinding;
import news.readerapp.binding.FlatStoriesBinding;
import news.readerapp.binding.FlatStoryViewHolderBinding;
import news.readerapp.consent.ConsentManager;
import news.readerapp.di.FragmentInjector;
import news.readerapp.view.main.view.category.model.StoryArticleSingleItem;
import news.readerapp.view.main.view.category.view.stories.StoriesHostFragment;
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder;
import news.readerapp.vignette.VignetteManager;

/**
 * The flat_story tab: stories one above the other in a vertical pager, each with its own
 * progress; a story that ends moves the pager on.
 */
public class FlatStoriesFragment extends StoriesHostFragment implements StoryListView {

    /**
     * The tab's category key, returned by getCategory and passed to every small article holder.
     */
    static final String CATEGORY = "flat_story";
    /**
     * Every item that is not a single story page gets this view type; story types start at
     * TYPE_STORY, so the two ranges never overlap.
     */
    private static final int TYPE_SMALL_ARTICLE = 0;
    /** A story page's type is this plus the index of its story card's title, which its holder shows. */
    private static final int TYPE_STORY = 1;
    /**
     * Handed to each StoryViewHolder as the length of its progress.
     */
    private static final long STORY_DURATION = 8000;

    /**
     * Set by injector.inject(this) in inject. They must be injected before fetchData runs, because
     * fetchData and the adapter call the presenter without a null check.
     */
    StoriesCallback presenter;
    TBPublisherApi publisherApi;
    ConsentManager consentManager;
    VignetteManager vignetteManager;

    /**
     * Set in createRootView and cleared in releaseResources. dismissLoading and showNextStory
     * check it for null because presenter results and story ends can still arrive after release.
     */
    private FlatStoriesBinding binding;
    /**
     * One adapter for the fragment's whole life; fetchData attaches it to the pager of the current
     * binding.
     */
    private final StoriesAdapter adapter = new StoriesAdapter();
    /** Handed to every story holder, which keeps it only weakly: this screen holds it. */
    private final StoryReadyCallback readyCallback = this::dismissLoading;

    /** Pads the top container by the status bar's height, read from the root's insets. */
    public static void applyTopInsetWithoutActivity(View root, View topContainer, Context context) {
        // Only the top padding changes, and it is set to the status bar height on every dispatch,
        // so repeated dispatches do not stack; the insets are returned as received.
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            topContainer.setPadding(topContainer.getPaddingLeft(), bars.top,
                    topContainer.getPaddingRight(), topContainer.getPaddingBottom());
            return insets;
        });
        // Requests a fresh dispatch, so the padding is applied even if the root received its
        // insets before this listener was set.
        ViewCompat.requestApplyInsets(root);
    }

    @Override
    protected View createRootView() {
        // Each call inflates a new layout and replaces any earlier binding.
        binding = FlatStoriesBinding.inflate(LayoutInflater.from(getContext()));
        return binding.getRoot();
    }

    @Override
    protected String getCategory() {
        return CATEGORY;
    }

    @Override
    protected void inject(FragmentInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void fetchData() {
        binding.viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        binding.viewPager.setAdapter(adapter);
        // Selecting a page first moves the adapter's current position and then lets the presenter
        // compare that position with how many items it has shown, to decide whether to load a new
        // batch.
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                adapter.runProgressOf(position);
                presenter.onStoryShown(position);
            }
        });
        // The animation stays visible until dismissLoading hides it: on the first batch, on an
        // empty result, on an error, or when a story holder reports that it is ready.
        binding.storiesAnimation.getRoot().setVisibility(View.VISIBLE);
        presenter.loadStories();
    }

    @Override
    protected void releaseResources() {
        // The null checks in dismissLoading and showNextStory test this field, so later presenter
        // results leave the released UI alone.
        binding = null;
    }

    /** The first story is ready: the loading animation goes. */
    public void dismissLoading() {
        // Called from presenter results and, through readyCallback, from story holders, either of
        // which may come after release.
        if (binding != null) {
            binding.storiesAnimation.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Holders of this screen report analytics here; the call goes to the presenter unchanged.
     */
    public void reportEvent(AnalyticsEvent event, String categoryId, String adUnit) {
        presenter.reportEvent(event, categoryId, adUnit);
    }

    @Override
    protected void showNextStory() {
        // With 5 pages and page 3 current, 3 + 1 < 5, so the pager moves to page 4; on page 4 the
        // check fails and the pager stays, so the last story does not wrap. The move fires
        // onPageSelected, which restarts the new page's progress.
        if (binding != null && binding.viewPager.getCurrentItem() + 1 < adapter.getItemCount()) {
            binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    protected VignetteManager getVignetteManager() {
        return vignetteManager;
    }

    @Override
    protected TBPublisherApi getPublisherApi() {
        return publisherApi;
    }

    // StoryListView

    @Override
    public void showStories(List<Object> items) {
        // Replaces every page with the first batch. View types already in storyTitles are kept, so
        // a title seen in an earlier load keeps its type.
        adapter.setItems(items);
        dismissLoading();
    }

    @Override
    public void addStories(List<Object> items) {
        // Appends a later batch without rebinding the pages already shown, so the story on screen
        // keeps its progress.
        adapter.addItems(items);
    }

    @Override
    public void showEmptyState() {
        // An empty list leaves the pager with no pages.
        adapter.setItems(new ArrayList<>());
        dismissLoading();
    }

    @Override
    public void showError(String message) {
        dismissLoading();
        // Toast needs a context; once the fragment is detached, only the animation is hidden.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    // StoriesCallbacks

    @Override
    public void onRetry() {
        // A retry starts over: the presenter resets its counters and loads the first-batch
        // template again.
        presenter.loadStories();
    }

    /** Story pages and the small articles between them. */
    private class StoriesAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        /**
         * Positions match pager pages; these are StoryArticleSingleItem pages and other items
         * shown as small articles.
         */
        private final List<Object> items = new ArrayList<>();
        /**
         * Bound story holders, tracked so runProgressOf can also reach the off-screen ones the
         * pager keeps; each is removed when recycled.
         */
        private final Set<StoryViewHolder> storyHolders = new HashSet<>();
        /**
         * Titles in first-seen order. The list is never cleared, so a title keeps its view type
         * for the adapter's life and the list only grows.
         */
        private final List<String> storyTitles = new ArrayList<>();
        /**
         * The position last passed to runProgressOf; it starts at 0, so before any selection only
         * page 0 keeps its progress.
         */
        private int currentPosition;

        void setItems(List<Object> newItems) {
            items.clear();
            items.addAll(newItems);
            // Rebinds every page; binding starts progress, and onBindViewHolder stops it again
            // everywhere but currentPosition.
            notifyDataSetChanged();
        }

        void addItems(List<Object> newItems) {
            int start = items.size();
            items.addAll(newItems);
            // For example, with 6 items and 3 new ones, positions 6 to 8 are reported as inserted.
            notifyItemRangeInserted(start, newItems.size());
        }

        @Override
        public int getItemViewType(int position) {
            // Any item that is not a single story page is drawn as a small article, whatever its
            // class.
            if (!(items.get(position) instanceof StoryArticleSingleItem)) {
                return TYPE_SMALL_ARTICLE;
            }
            // With titles "A" and "B", the first page of A gets type 1, a page of B gets 2, and a
            // later page of A gets 1 again; pages of one card share a holder pool. A null title
            // also gets a type of its own.
            String title = presenter.getStoryTitle(items.get(position));
            if (!storyTitles.contains(title)) {
                storyTitles.add(title);
            }
            return TYPE_STORY + storyTitles.indexOf(title);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // viewType - TYPE_STORY reverses the mapping in getItemViewType, which RecyclerView
            // always calls first for this type, so the index exists in storyTitles.
            if (viewType >= TYPE_STORY) {
                return new StoryViewHolder(FlatStoryViewHolderBinding.inflate(inflater, parent, false), parent,
                        storyTitles.get(viewType - TYPE_STORY), FlatStoriesFragment.this, true, STORY_DURATION, 0, 0,
                        readyCallback);
            }
            // a pager's pages fill it: the feed's small article row becomes a whole page
            ArticleSmallImageRightBinding small = ArticleSmallImageRightBinding.inflate(inflater, parent, false);
            small.getRoot().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new SmallArticleViewHolder(small, parent, CATEGORY, FlatStoriesFragment.this);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            holder.bind(items.get(position));
            // Added on every bind; the set ignores a holder that is already present.
            if (holder instanceof StoryViewHolder) {
                storyHolders.add((StoryViewHolder) holder);
                // binding starts the story's progress; only the story on screen keeps it running
                if (position != currentPosition) {
                    ((StoryViewHolder) holder).destroyProgress();
                }
            }
        }

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder holder) {
            // The holder leaves the set before it is recycled, so runProgressOf never touches a
            // holder that is being reused for another position.
            storyHolders.remove(holder);
            holder.recycle();
        }

        /** The story at position came on screen: its progress starts over, the others' stop. */
        void runProgressOf(int position) {
            // Stored so that pages bound later, such as a neighbour the pager prepares, stop their
            // progress unless they are at this position.
            currentPosition = position;
            for (StoryViewHolder holder : storyHolders) {
                // A holder whose position is pending reports NO_POSITION (-1); it never matches,
                // so its progress is stopped.
                if (holder.getAdapterPosition() == position) {
                    holder.restartProgress();
                } else {
                    holder.destroyProgress();
                }
            }
        }

        @Override
        public int getItemCount() {
            // showNextStory compares against this count to stop at the last page.
            return items.size();
        }
    }
}
