package news.readerapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.newsplace.app.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import news.readerapp.tweets.LinkPreviewTweet;
import news.readerapp.tweets.Tweet;
import news.readerapp.tweets.TweetRepository;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.view.FeedAdapter;
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder;
import news.readerapp.view.twitter.view.TwitterFragment;
import standin.StandInServer;

/** The social tab: Twitter sign-in, then the user's tweets; a refused sign-in keeps the sign-in card. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TwitterJobsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void signInThenTweetsShown() throws Exception {
        TwitterFragment twitter = signInStarted();
        // The callback URI is given to the fragment as a redirect would deliver it; the verifier
        // must then appear in the access-token request body checked below.
        twitter.onAuthCallback(Uri.parse(TweetRepository.CALLBACK_URL + "?oauth_token=req-token-1&oauth_verifier=verifier-9"));
        RunningApp.waitFor(() -> RunningApp.text(twitter.requireView()).contains("Coastal cities agree"));
        assertTrue(server.requests("/oauth/access_token").get(0).getBody().contains("oauth_verifier=verifier-9"));
        // Exactly one timeline request is expected, so a duplicate fetch of the user's tweets
        // fails here.
        assertEquals(1, server.requests("/twitter/users/4242/tweets").size());
        // the row's tweet loads its link's preview, the page's Open Graph title
        RecyclerView list = twitter.requireView().findViewById(R.id.recyclerview);
        LinkPreviewTweet tweet = (LinkPreviewTweet) ((FeedAdapter) list.getAdapter()).getItems().get(0);
        AtomicReference<String> title = new AtomicReference<>();
        // The preview listener is set again on every poll until one call has filled the title.
        RunningApp.waitFor(() -> {
            tweet.setPreviewListener(preview -> title.set(preview.getTitle()));
            return title.get() != null;
        });
        assertEquals("Coastal cities agree on a shared plan for rising sea levels", title.get());

        // the row of the verified user, bound again to the other one's tweet (as on a scroll), hides the badge
        List<Object> tweets = ((FeedAdapter) list.getAdapter()).getItems();
        // Picks whichever of the first two rows has the verified user: row 0 if item 0's user is
        // verified, else row 1; 1 - verified is then the other row.
        int verified = ((Tweet) tweets.get(0)).getUser().isVerified() ? 0 : 1;
        BaseViewHolder row = (BaseViewHolder) list.findViewHolderForAdapterPosition(verified);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.twitter_verified_ic).getVisibility());
        ((FeedAdapter) list.getAdapter()).onBindViewHolder(row, 1 - verified);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.twitter_verified_ic).getVisibility());
    }

    @Test
    public void refusedSignInKeepsTheSignInCard() throws Exception {
        TwitterFragment twitter = signInStarted();
        twitter.onAuthCallback(Uri.parse(TweetRepository.CALLBACK_URL + "?denied=req-token-1"));
        // Lets the denied callback's work run before checking that nothing was sent.
        RunningApp.settle();
        assertTrue(server.requests("/oauth/access_token").isEmpty());
        assertTrue(twitter.requireView().findViewById(R.id.twitter_sign_in_btn).isShown());
    }

    /** Opens the social tab and taps sign in, up to the authorise page of the request token. */
    private static TwitterFragment signInStarted() throws Exception {
        // The server is shared by both tests, so its log is cleared first; the get(0) and size
        // checks then see only this test's calls.
        server.clear();
        MainActivity main = RunningApp.startMain().get();
        RunningApp.selectTab(main, R.id.twitter);
        TwitterFragment twitter = main.getTwitterFragment();
        twitter.requireView().findViewById(R.id.twitter_sign_in_btn).performClick();
        // Waits for the request-token call, then settles so the tab has handled its answer before
        // the callback is given.
        RunningApp.waitFor(() -> !server.requests("/oauth/request_token").isEmpty());
        RunningApp.settle();
        return twitter;
    }
}
