/*
 * Presenter contract for a screen that signs a user in through an OAuth token exchange and shows a
 * list of tweets. It adds paging, retry and view-lifecycle hooks; refresh comes from Refreshable.
 */
package news.readerapp.mvp.twitter;

import news.readerapp.tweets.OAuthToken;
import news.readerapp.tweets.Tweet;
import news.readerapp.base.Refreshable;

public interface OAuthPresenter extends Refreshable {

  void onRetry();

  void onArticleClick(Tweet tweet, int position);

  void onShown();

  void onTabSelected(int position);

  void loadPage(int pageNum);

  void fetchUserProfile(OAuthToken token);

  void refreshList();

  void onPageEnd();

  void onViewPaused();

  void verifyAuthToken(String oauthToken, String oauthVerifier, String authToken);

  void startOAuthLogin();

  int getPageSize();

}
