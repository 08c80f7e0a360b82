/*
 * Robolectric tests, with the main looper paused, of where an article is reached: a tapped feed
 * row, the share sheet, an app link and a preview page. Each test starts the app through FeedHost
 * and waits with FeedHost.waitUntil, which idles the looper between polls. Robolectric records
 * started activities instead of running them, so tests pop them with getNextStartedActivity and
 * build the next activity by hand where its content matters. The server is shared by the class and
 * cleared before each test, so request counts cover the current test only.
 */
package news.readerapp.view.main.view.category.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.newsplace.app.R;

import java.util.List;

import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.view.main.view.AdditionalFeedActivity;
import news.readerapp.view.main.view.FullArticleActivity;
import news.readerapp.view.main.view.category.model.PreviewPage;
import news.readerapp.view.splash.view.SplashActivity;

import news.readerapp.view.main.view.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;

/** What a feed row leads to (the article opened, the share sheet's link), an app link, a preview page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ArticleJobsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void forgetRequests() {
        // Without this, requests from earlier tests would inflate counts such as the one summary
        // request asserted in previewPageShowsTheSummary.
        server.clear();
    }

    private static View firstRow(MainActivity main) throws Exception {
        RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
        // Fails the test if no row is laid out within FeedHost's 30 second wait.
        assertTrue(FeedHost.waitUntil(() -> feed.getChildCount() > 0));
        return feed.getChildAt(0);
    }

    @Test
    public void clickOnARowOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = FeedHost.startMain();
        firstRow(main).performClick();
        // A condition that is already true makes waitUntil return after exactly one idle of the
        // main looper, so the work the click posted runs once.
        FeedHost.waitUntil(() -> true);

        // getNextStartedActivity removes the intent it returns, so a second call giving null
        // proves the tap started exactly one activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FullArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertNull("one screen for one tap", shadowOf(app).getNextStartedActivity());
        // The recorded intent is not run by Robolectric, so FullArticleActivity is built from it;
        // its WebView is the container's first child, added at runtime rather than from the
        // layout.
        FullArticleActivity page = Robolectric.buildActivity(FullArticleActivity.class, opened).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_view_container)).getChildAt(0);
        assertEquals("https://www.newsplace.example/world/coastal-cities-agree-on-a-shared",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareSheetSharesTheArticleLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a chooser for ACTION_CHOOSER with Robolectric's package manager, so the
        // chooser intent the share button sends resolves to an activity here.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new android.content.pm.ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        MainActivity main = FeedHost.startMain();
        firstRow(main).findViewById(R.id.share_btn_iv).performClick();
        // The share icon opens a bottom sheet tagged "bottomSheet"; its share_button is what
        // starts the chooser.
        FeedHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("bottomSheet") != null);
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("bottomSheet");
        sheet.getDialog().findViewById(R.id.share_button).performClick();

        // A one-element array lets the lambda keep the intent it popped, since lambdas capture
        // only effectively final locals and the popped intent cannot be fetched twice.
        Intent[] shared = new Intent[1];
        assertTrue("the chooser opens", FeedHost.waitUntil(() -> (shared[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CHOOSER, shared[0].getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT; its text must hold the link domain
        // and the article's slug.
        Intent send = shared[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("demoapp-links.example"));
        assertTrue(text, text.contains("coastal-cities-agree-on-a-shared"));
    }

    @Test
    public void appLinkOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String article = "https://www.newsplace.example/world/coastal-cities-agree-on-a-shared";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://demoapp-links.example/coastal"));
        // First proves the manifest routes this link to SplashActivity, then makes the intent
        // explicit for that activity.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(SplashActivity.class.getName(), handlers.get(0).activityInfo.name);
        link.setClassName(app, handlers.get(0).activityInfo.name);
        // The utm bundle and the article URL, percent-encoded inside the ad_data JSON of the deep
        // link, ride on the link intent; the test expects the app to read both back out.
        Bundle utm = new Bundle();
        utm.putString("utm_source", "newsletter");
        // what Play services hands over with an app link it has resolved
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(link.getDataString(),
                "https://demoapp.example?ad_data={\"attr\":\"newsletter\",\"article\":\"" + Uri.encode(article) + "\"}",
                0, 0L, utm, null), link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");

        // startApp inside startMain has already popped the MainActivity intent, so the next
        // started activity polled below is what the link leads to.
        FeedHost.startMain(link, () -> { });
        Intent[] opened = new Intent[1];
        assertTrue("the article opens", FeedHost.waitUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The article opens as an ACTION_VIEW intent carrying the article URL, not through
        // FullArticleActivity.
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(article, opened[0].getDataString());
        // The utm_source from the link data must have been stored.
        assertEquals("newsletter", new AttributionPrefs(app).getUtmSource());
    }

    @Test
    public void previewPageShowsTheSummary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the splash runs, so the app's config is loaded without a main screen; the clear
        // then leaves just the preview's own requests.
        FeedHost.startApp(null);
        server.clear();
        PreviewPage.Builder page = new PreviewPage.Builder("1001")
                .setSection("https://www.newsplace.example/world/coastal-cities-agree-on-a-shared");
        AdditionalFeedActivity.start(app, page, "news-feed-editorial", "news-feed-sponsored", false);
        // The preview activity is built from the intent that AdditionalFeedActivity.start
        // recorded.
        AdditionalFeedActivity preview = Robolectric.buildActivity(AdditionalFeedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        assertTrue("the summary shows", FeedHost.waitUntil(() -> FeedHost.texts(preview.getWindow().getDecorView())
                .stream().anyMatch(text -> text.startsWith("Mayors of twelve port cities"))));
        // Exactly one request for summary 1001 shows the summary was fetched once for the shown
        // page.
        assertEquals(1, server.requests("/content/summary/1001").size());
    }
}
