/*
 * Runs an OAuth sign-in and loads a tweet list for a view, while most click and lifecycle methods
 * only log to AnalyticsCallbacks under screenName. startOAuthLogin gets a request token and opens
 * its URL. verifyAuthToken then checks the returned token, exchanges it for access credentials,
 * stores them through AttributionPrefs and posts the profile. refreshList tries
 * CategoryTweetsPresenter first and falls back to a TweetRepository timeline. The user id is
 * cached in authToken, and refresh detaches the view, so every later view call is skipped.
 */
package news.readerapp.mvp.twitter.impl;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.newsplace.app.R;

import java.util.List;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.tweets.CategoryTweetsPresenter;
import news.readerapp.tweets.OAuthToken;
import news.readerapp.tweets.ResultCallback;
import news.readerapp.tweets.Tweet;
import news.readerapp.tweets.TweetRepository;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.mvp.twitter.OAuthPresenter;
import news.readerapp.mvp.twitter.OAuthView;
import news.readerapp.network.NetworkSpeedDetector;

public class OAuthPresenterImpl
    implements OAuthPresenter {

  /**
   * The no-argument Handler binds to the looper of the constructing thread, so the delayed error
   * in refreshList runs on that thread.
   */
  private final Handler mainHandler = new Handler();
  /**
   * Read once in the constructor from the feed config and never updated.
   */
  private int pageSize;

  @Nullable
  private OAuthView view;
  @NonNull
  private final NetworkSpeedDetector networkManager;
  @NonNull
  protected AnalyticsCallbacks analytics;
  private final String screenName;
  private final AttributionPrefs tokenStore;
  /**
   * Holds a user id, not a token. It is filled lazily from tokenStore or set after a successful
   * access-token exchange.
   */
  private String authToken;

  private Context context;

  public OAuthPresenterImpl(@NonNull OAuthView view, @NonNull NetworkSpeedDetector networkManager,
      @NonNull AnalyticsCallbacks analyticsCallbacks, @NonNull ConfigProvider configProvider,
      @NonNull AttributionPrefs tokenStore, @NonNull String screenName) {
    this.view = view;
    this.networkManager = networkManager;
    this.analytics = analyticsCallbacks;
    this.screenName = screenName;
    this.tokenStore = tokenStore;

    context = ReaderApplication.getCoreComponent().getContext();
    pageSize = configProvider.getFeedConfig().getMinLastItemsToFetchANewBatch();
  }

  /**
   * After each delivery load-more is turned off, so no further page is requested.
   */
  private void deliverItems(List<Object> items) {
    if (view != null) {
      view.showItems(items);
      view.setLoadMoreEnabled(false);
      view.hideLoading();
    }
  }

  /**
   * Only logs and reports the error; the view is not told.
   */
  private void showErrorMessage(String error) {
    timber.log.Timber.e(error);
    analytics.logLabelled(screenName, error);
  }

  @Override
  public void onRetry() {
    analytics.logDismissed(screenName);
  }

  @Override
  public void refresh() {
    view = null;
  }

  @Override
  public void onArticleClick(Tweet tweet, int position) {
    // Once set, the cached id is kept, so later changes in tokenStore are seen only if
    // verifyAuthToken overwrites the field.
    if (authToken == null) {
      authToken = tokenStore.getTwitterUserId();
    }
    analytics.logClickedDetailed(screenName, position, tweet.getUrl(), authToken);
  }

  @Override
  public void onShown() {
    analytics.logHomeError(screenName);
  }

  @Override
  public void onTabSelected(int position) {
    analytics.reportScrollDepth(screenName, position);
  }

  @Override
  public void loadPage(int pageNum) {
    if (authToken == null) {
      authToken = tokenStore.getTwitterUserId();
    }
    analytics.reportStatus(pageNum, authToken);
  }

  @Override
  public void fetchUserProfile(OAuthToken token) {
    // The user id is stored before the request, so it stays even if the post fails. Only success
    // marks the credentials as stored on the server.
    tokenStore.setTwitterUserId(token.getUserId());

    CategoryTweetsPresenter.postRequest(token, new ResultCallback<String>() {

      @Override
      public void onSuccess(String result) {
        tokenStore.setTwitterCredentialsStoredInServer(true);
      }

      @Override
      public void onError(String error) {
        timber.log.Timber.e("%s%s", "Error: ", error);
        analytics.logTwitterCredentialsStoreFailed(screenName, "Error: " + error, token.getUserId());
      }
    });
  }

  @Override
  public void refreshList() {
    String userId = authToken != null ? authToken : tokenStore.getTwitterUserId();
    analytics.logAwake();
    CategoryTweetsPresenter presenter =
        new CategoryTweetsPresenter(userId, 1, analytics, screenName, 2);
    presenter.loadFirstPage(new ResultCallback<String>() {
      @Override
      public void onSuccess(String result) {
        // An empty result delivers nothing, and the view's loading state is left as it is.
        if (presenter.getPendingItems(2).size() > 0) {
          deliverItems(presenter.getPendingItems(2));
        }
      }

      @Override
      public void onError(String error) {
        analytics.onSessionEnd();
        // Fallback when the category load fails: a new repository built with 50 fetches the home
        // timeline.
        TweetRepository repository = new TweetRepository(50);

        repository.fetchHomeTimeline(new ResultCallback<String>() {
          @Override
          public void onSuccess(String result2) {
            deliverItems(repository.getTweets());
          }

          @Override
          public void onError(final String error) {
            analytics.reportItemView(screenName, error);
            // The error reaches the view one second later, and only if a view is still attached
            // then.
            mainHandler.postDelayed(() -> showErrorOrRetry(error), 1000);
          }

          private void showErrorOrRetry(String error) {
            if (view != null) {
              // This exact text selects the empty state; any other error text shows the generic
              // load error.
              if (error.equals("Error json array don't have enough items!")) {
                view.showEmptyState();
              } else {
                view.showLoadError();
              }
            }
          }
        });
      }
    });
    analytics.logViewed(screenName);
  }

  @Override
  public void onPageEnd() {
    analytics.logIndex(screenName);
  }

  @Override
  public void onViewPaused() {
    analytics.logClicked(screenName);
  }

  @Override
  public void verifyAuthToken(String oauthToken, String oauthVerifier, String authToken) {
    // Proceeds only when both values are non-null and oauthToken equals the expected authToken
    // parameter, which hides the field here. For example, "abc" against "abc" proceeds, while
    // "abc" against "xyz" or a null verifier logs the not-initialized error.
    if (oauthToken != null &&
        oauthVerifier != null &&
        oauthToken.equals(authToken)) {
      if (networkManager.isConnected()) {
        TweetRepository.requestAccessToken(oauthToken, oauthVerifier,
            new ResultCallback<String>() {
              @Override
              public void onSuccess(String result) {
                OAuthToken token = OAuthToken.parseAccessToken(result);
                // From here on, lookups use this id instead of reading tokenStore.
                OAuthPresenterImpl.this.authToken = token.getUserId();
                tokenStore.setTwitterCredentials(token.toJson2());
                tokenStore.clearTwitterTokens();
                if (view != null) {
                  view.onAuthSuccess();
                }
                analytics.logCategory(screenName);
                fetchUserProfile(token);
              }

              @Override
              public void onError(String error) {
                showErrorMessage("Error: " + error);
              }
            });
      } else {
        // When offline, verification only logs; unlike startOAuthLogin, it does not show the error
        // on the view.
        showErrorMessage(context.getString(R.string.error_connection_not_available));
      }
    } else {
      showErrorMessage("Error token, verifier and authToken is not initialized correctly");
    }
  }

  @Override
  public void startOAuthLogin() {
    if (networkManager.isConnected()) {
      TweetRepository.requestRequestToken(new ResultCallback<String>() {
        @Override
        public void onSuccess(String result) {
          OAuthToken token = OAuthToken.parseRequestToken(result);
          // An unconfirmed callback ends the flow with a logged error and no call to the view.
          if (!token.isCallbackConfirmed()) {
            showErrorMessage("Error oauth callback is not confirmed");
          } else {
            if (view != null) {
              view.openAuthUrl(token.getToken());
            }
          }
        }

        @Override
        public void onError(String error) {
          showErrorMessage("Error: " + error);
        }
      });
    } else {
      // In this method, the offline case is the only failure that is also shown on the view.
      showErrorMessage(context.getString(R.string.error_connection_not_available));
      if (view != null) {
        view.showError(context.getString(R.string.error_connection_not_available));
      }
    }
  }

  @Override public int getPageSize() {
    return pageSize;
  }
}
