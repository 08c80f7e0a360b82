/*
 * Shows the Twitter tab. It holds a sign-in card, a refreshable tweet list, and two failure panes,
 * with exactly one visible at a time. The presenter drives the sign-in: openAuthUrl stores the
 * token it receives and opens Twitter's authorise page in a dialog WebView. The callback URL is
 * caught in that WebView and handed to onAuthCallback, which asks the presenter to verify it
 * against the stored token. Every presenter callback that touches views checks binding first,
 * because answers can arrive after releaseResources has cleared it.
 */
package news.readerapp.view.twitter.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import news.readerapp.ReaderApplication;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.base.BaseFragment;
import news.readerapp.binding.FragmentTwitterBinding;
import news.readerapp.binding.TweetViewHolderBinding;
import news.readerapp.di.AppComponent;
import news.readerapp.di.AppModule;
import news.readerapp.di.LayoutModule;
import news.readerapp.mvp.twitter.OAuthPresenter;
import news.readerapp.mvp.twitter.OAuthView;
import news.readerapp.tweets.Tweet;
import news.readerapp.tweets.TweetRepository;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.view.CategoryAdapter;
import news.readerapp.view.main.view.category.view.FeedAdapter;
import news.readerapp.view.main.view.category.view.holder.twitter.TweetViewHolder;
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder;

/**
 * The twitter tab: a sign-in card until the user has signed in with Twitter, then the user's
 * tweets. Sign-in opens Twitter's authorise page; its answer, sent to the callback URL, is checked
 * against the request token before the access token is asked for.
 */
public class TwitterFragment extends BaseFragment implements OAuthView {

    /**
     * Used for two things: as the module's screen name for injection, and as the section name
     * given to each tweet row.
     */
    static final String SCREEN_NAME = "twitter";

    OAuthPresenter presenter;
    AttributionPrefs attributionPrefs;

    private FragmentTwitterBinding binding;
    private FeedAdapter adapter;
    private Dialog authDialog;

    @Override
    protected View createRootView() {
        binding = FragmentTwitterBinding.inflate(LayoutInflater.from(getContext()));
        return binding.getRoot();
    }

    @Override
    protected void bindViews() {
        // The app component depends on ReaderApplication's data component. The splash doc says the
        // init worker builds that before the main screen opens.
        AppComponent.Builder builder = AppComponent.newBuilder();
        builder.appDependencies(ReaderApplication.getDataComponent());
        builder.layoutModule(new LayoutModule(this));
        builder.appModule(new AppModule(SCREEN_NAME, 0));
        builder.build().inject(this);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTwitterFragment(this);
        }
    }

    @Override
    protected void fetchData() {
        // The adapter exists only from this point on. setLoadMoreEnabled calls it without a check,
        // so it relies on fetchData having run.
        adapter = new TweetsAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        binding.signInCardBinding.signInButton.setOnClickListener(v -> presenter.startOAuthLogin());
        binding.tweetsLayout.setOnRefreshListener(presenter::refreshList);
        // onRetry runs before showTweets, which then shows the list pane with its spinner and asks
        // for a fresh list.
        binding.failureBinding.retryButton.setOnClickListener(v -> {
            presenter.onRetry();
            showTweets();
        });
        // The stored sign-in flag picks the first pane: tweets for a user who is signed in, and
        // the sign-in card otherwise.
        if (attributionPrefs.isTwitterAuthDone()) {
            showTweets();
        } else {
            showOnly(binding.signInCardBinding.getRoot());
        }
    }

    @Override
    protected void releaseResources() {
        // An open sign-in dialog is closed with the view. Clearing binding makes the callbacks
        // below skip their work from now on.
        if (authDialog != null) {
            authDialog.dismiss();
            authDialog = null;
        }
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onViewPaused();
    }

    private void showTweets() {
        showOnly(binding.tweetsLayout);
        // The spinner starts before the request. hideLoading stops it once the presenter answers.
        binding.tweetsLayout.setRefreshing(true);
        presenter.refreshList();
    }

    private void showOnly(View shown) {
        // Exactly one of these four panes is VISIBLE and the rest are GONE. To add a pane, put it
        // in this array.
        View[] views = {binding.signInCardBinding.getRoot(), binding.tweetsLayout,
                binding.fetchTweetsFailureLayout, binding.noTweetsFailureLayout};
        for (View view : views) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The answer of Twitter's authorise page (the callback URL with oauth_token and
     * oauth_verifier); the token must be the request token this sign-in asked for.
     */
    public void onAuthCallback(Uri callback) {
        // The dialog closes before the check, whatever the outcome of the verification.
        if (authDialog != null) {
            authDialog.dismiss();
            authDialog = null;
        }
        // getQueryParameter returns null for a missing parameter, and that null is passed to the
        // presenter unchanged.
        presenter.verifyAuthToken(callback.getQueryParameter("oauth_token"),
                callback.getQueryParameter("oauth_verifier"), attributionPrefs.getTwitterRequestToken());
    }

    @Override
    public void hideLoading() {
        if (binding != null) {
            binding.tweetsLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAuthSuccess() {
        if (binding != null) {
            showTweets();
        }
    }

    /** Shows Twitter's authorise page for the request token and waits for the callback URL. */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void openAuthUrl(String uri) {
        // The value is stored before the context check. It is kept for a later onAuthCallback even
        // when the view has no context and no page is shown.
        attributionPrefs.setTwitterRequestToken(uri);
        if (getContext() == null) {
            return;
        }
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only URLs under the callback prefix are intercepted and never loaded. Returning
                // false lets the WebView load every other page of the sign-in flow itself.
                if (request.getUrl().toString().startsWith(TweetRepository.CALLBACK_URL)) {
                    onAuthCallback(request.getUrl());
                    return true;
                }
                return false;
            }
        });
        authDialog = new Dialog(getContext());
        authDialog.setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The same value that was stored above also builds the authorise URL. That keeps the token
        // the page issues and the token the callback is checked against in step.
        webView.loadUrl(TweetRepository.getAuthorizeUrl(uri));
        authDialog.show();
    }

    @Override
    public void showError(String message) {
        // With no context, such as after the fragment has detached, the message is dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        adapter.setLoadMoreEnabled(enabled);
    }

    @Override
    public void showItems(List<Object> items) {
        // Showing the list pane here also replaces any failure pane that was up before.
        if (binding != null) {
            showOnly(binding.tweetsLayout);
            adapter.setItems(items);
        }
    }

    @Override
    public void showEmptyState() {
        if (binding != null) {
            showOnly(binding.noTweetsFailureLayout);
        }
    }

    @Override
    public void showLoadError() {
        if (binding != null) {
            showOnly(binding.fetchTweetsFailureLayout);
        }
    }

    /** The tweet rows; a click is reported to the presenter, the row opens the tweet's link. */
    private class TweetsAdapter extends FeedAdapter implements CategoryAdapter.EventsListener {

        TweetsAdapter() {
            // The method reference reads presenter now. Injection must therefore come before the
            // adapter is built, or the constructor throws NullPointerException.
            super(presenter::onPageEnd);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The supplier hands each row this adapter as its events listener, so taps come back
            // to onWidgetAction.
            return new TweetViewHolder(TweetViewHolderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false),
                    parent, () -> this, SCREEN_NAME);
        }

        @Override
        public void onWidgetAction(@NonNull Tweet tweet, int position, @NonNull String parentSubcategoryName) {
            // The tap is reported with the tweet and its row position. The section name is not
            // used.
            presenter.onArticleClick(tweet, position);
        }

        /**
         * The other listener events do nothing on this tab.
         */
        @Override
        public void onEventSent(@NonNull String method, @NonNull String sectionName, int eventName) {
        }

        @Override
        public void onLinkOpened(@NonNull String url) {
        }

        @Override
        public void onVideoEvent(int videoId, @NonNull String eventName) {
        }

        @Override
        public void onEventTracked(@NonNull String category, @NonNull String action, @NonNull String sectionName) {
        }

        @Override
        public void onSectionItemClick(@NonNull String section, @NonNull String action, int category, @NonNull String sectionName) {
        }

        @Override
        public void onSectionItemShown(@NonNull String section, @NonNull String action, int category, @NonNull String sectionName) {
        }

        @Override
        public void onTabSelected(int section, @NonNull String tabTitle) {
        }
    }
}
