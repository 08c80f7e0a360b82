package news.readerapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cyratra.android.plus.core.ConfigEditor;
import com.cyratra.android.plus.core.TaboolaSdkPlus;
import com.newsplace.app.R;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import news.readerapp.ReaderApplication;
import news.readerapp.binding.StoryFragmentBinding;
import news.readerapp.tweets.Tweet;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.view.customViews.stories.StoriesProgressView;
import news.readerapp.view.main.view.category.view.stories.ShowMoreNotificationView;
import news.readerapp.view.main.view.category.view.stories.StoriesFragment;
import news.readerapp.view.main.view.category.view.stories.StoryPageFragment;
import news.readerapp.view.main.view.category.view.stories.SubSocialStoryFragment;
import standin.Endpoints;
import standin.StandInServer;

/**
 * The explore tab's stories: a story's pages move on by their timer and by a tap, and hold while
 * touched; a story's switch turns notifications for its category on and off; no stories, and the
 * error message, when their fetch fails.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoriesJobsTest {
    private static StandInServer server;

    /** The explore tab's story cards flagged for their category's notifications. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.serverWithAppConfig(json -> json.getAsJsonObject("feedConfig").getAsJsonArray("categoryItemsOrderTemplate")
                .get(0).getAsJsonObject().getAsJsonArray("explore").forEach(card -> card.getAsJsonObject().addProperty("showMoreNotification", true)));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void noStoriesWhenTheFetchFails() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
        try {
            RunningApp.selectTab(main, R.id.explore);
            RunningApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty(Endpoints.PROPERTY, server.url());
        }
        assertEquals(main.getString(R.string.error_get_content), ShadowToast.getTextOfLatestToast());
        assertTrue(storiesFragment(main).isEmpty());
    }

    @Test
    public void aStoryMovesOnByItsTimerAndATapAndHoldsWhileTouched() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        View window = main.getWindow().getDecorView();
        StoryPageFragment story = startedStory(main);
        ViewPager stories = storiesFragment(main).requireView().findViewById(R.id.view_pager);
        ViewPager pages = story.requireView().findViewById(R.id.view_pager);
        assertEquals(0, pages.getCurrentItem());
        play(window, 4500);
        assertEquals(0, pages.getCurrentItem());
        play(window, 1000); // the stand-in config sets no story duration: 5 s
        assertEquals(1, pages.getCurrentItem());

        View next = story.requireView().findViewById(R.id.next);
        touch(next, MotionEvent.ACTION_DOWN);
        play(window, 12000);
        assertEquals(1, pages.getCurrentItem());
        touch(next, MotionEvent.ACTION_UP); // the page had run 0.5 s of its 5
        play(window, 4000);
        assertEquals(1, pages.getCurrentItem());
        play(window, 1000);
        assertEquals(2, pages.getCurrentItem());

        touch(next, MotionEvent.ACTION_DOWN);
        touch(next, MotionEvent.ACTION_UP);
        play(window, 1000); // a tap on the last page ends the story: the next one
        assertEquals(1, stories.getCurrentItem());
    }

    @Test
    public void aStorysSwitchTurnsNotificationsForItsCategoryOnAndOff() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        View story = startedStory(main).requireView();
        String category = ((TextView) story.findViewById(R.id.story_title)).getText().toString();
        View notifyMe = story.findViewById(R.id.notify_me_switch);
        TextView title = story.findViewById(R.id.turn_on_title);
        ConfigEditor scheduledNotifications = TaboolaSdkPlus.getScheduledNotificationManager();
        assertTrue(notifyMe.isShown());
        assertEquals(main.getString(R.string.turn_on, category), title.getText().toString());
        assertFalse(scheduledNotifications.isSet(category));

        notifyMe.performClick();
        assertEquals(main.getString(R.string.notifications_are_on, category), title.getText().toString());
        Spanned shown = (Spanned) title.getText();
        StyleSpan bold = shown.getSpans(0, shown.length(), StyleSpan.class)[0];
        assertEquals(category, shown.subSequence(shown.getSpanStart(bold), shown.getSpanEnd(bold)).toString());
        assertTrue(scheduledNotifications.isSet(category));
        // The switch of a story shown again for that category starts from the stored subscription.
        ShowMoreNotificationView again = StoryFragmentBinding.inflate(main.getLayoutInflater(), null, false).notificationView;
        again.setPlacementName(category);
        assertTrue(again.isSubscribed());
        // What each start does once the SDK plus is ready: the app hands it its categories again; the choice stays.
        ((ReaderApplication) main.getApplication()).initTaboolaComponent(scheduledNotifications);
        ReaderApplication.getTaboolaComponent().getNotificationToggle().onNotificationsChanged();
        assertTrue(scheduledNotifications.isSet(category));

        notifyMe.performClick();
        assertEquals(main.getString(R.string.turn_on, category), title.getText().toString());
        assertFalse(scheduledNotifications.isSet(category));
    }

    /** "Read more" on a story's page opens its article, once: the app opens it, the SDK is only told of the click. */
    @Test
    public void readMoreOpensTheStorysArticle() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        View story = startedStory(main).requireView();
        shadowOf(main.getApplication()).clearNextStartedActivities();
        story.findViewById(R.id.read_more_container).performClick();
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        assertNotNull("the article opens", opened);
        assertEquals("https://www.newsplace.example/world/coastal-cities-agree-on-a-shared", opened.getStringExtra("extra_article_url"));
        assertNull("one screen", shadowOf(main.getApplication()).getNextStartedActivity());
    }

    /** The social story: each served tweet with its time, and the preview image of its link's page. */
    @Test
    public void theSocialStoryShowsItsTweetsWithTheirLinksImage() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        startedStory(main);
        ViewPager stories = storiesFragment(main).requireView().findViewById(R.id.view_pager);
        stories.setCurrentItem(2, false); // after World and Tech
        stepUntil(main, () -> shownTweet(main) != null
                && ((ImageView) shownTweet(main).findViewById(R.id.tweet_bg_img)).getDrawable() != null);
        View tweet = shownTweet(main);
        assertTrue(RunningApp.text(tweet).contains("Rail link between two capitals reopens after repairs"));
        assertFalse(((TextView) tweet.findViewById(R.id.tweet_time_passed)).getText().toString().isEmpty());

        // a tweet that arrives once the user has moved on from its page waits for the page to be made again
        Fragment page = FragmentManager.findFragment(tweet);
        Tweet shown = ReflectionHelpers.getField(page, "story");
        stories.setCurrentItem(0, false);
        stepUntil(main, () -> page.getView() == null);
        shown.getListener().onTweetReady(shown);
    }

    /** The second article opened from the stories brings up the vignette with its prefetched sponsored item. */
    @Test
    public void theSecondArticleOpenedFromTheStoriesBringsUpTheVignette() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        View readMore = startedStory(main).requireView().findViewById(R.id.read_more_container);
        readMore.performClick();
        play(main.getWindow().getDecorView(), 500);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("vignette"));
        readMore.performClick();
        play(main.getWindow().getDecorView(), 500);
        DialogFragment vignette = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("vignette");
        assertNotNull("the vignette shows", vignette);
        assertTrue(RunningApp.text(vignette.requireView()).contains("Ten quiet island escapes for the off season"));
        assertTrue(storiesFragment(main).isPaused());

        shadowOf(main.getApplication()).clearNextStartedActivities();
        vignette.requireView().findViewById(R.id.learn_more_btn).performClick();
        assertEquals("https://partners.newsplace.example/travel/ten-quiet-island-escapes-for-the",
                shadowOf(main.getApplication()).getNextStartedActivity().getStringExtra("extra_article_url"));
        vignette.requireView().findViewById(R.id.close_btn).performClick();
        assertFalse(storiesFragment(main).isPaused());
    }

    /** A vignette shown when the screen is re-created (a rotation) closes: its listener and views are gone. */
    @Test
    public void aVignetteShownWhenTheScreenIsRecreatedCloses() throws Exception {
        ActivityController<MainActivity> screen = RunningApp.startMain();
        View readMore = startedStory(screen.get()).requireView().findViewById(R.id.read_more_container);
        readMore.performClick();
        play(screen.get().getWindow().getDecorView(), 500);
        readMore.performClick();
        play(screen.get().getWindow().getDecorView(), 500);
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("vignette"));

        Bundle saved = new Bundle();
        screen.saveInstanceState(saved).pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, screen.getIntent())
                .create(saved).start().restoreInstanceState(saved).postCreate(saved).resume().get();
        play(again.getWindow().getDecorView(), 500);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("vignette"));
    }

    /** Opens the explore tab and steps frames until the shown story's page bars have started. */
    private static StoryPageFragment startedStory(MainActivity main) throws InterruptedException {
        // Left running, Robolectric's choreographer gives each frame asked for at once, moving the
        // clock a frame each time: the story's bars would all fill within one idle().
        ShadowChoreographer.setPaused(true);
        RunningApp.selectTab(main, R.id.explore);
        stepUntil(main, () -> shownStory(main) != null && bars(shownStory(main)).getCurrent() >= 0);
        return shownStory(main);
    }

    /** Steps frames, in real time too (background work), until the condition holds. */
    private static void stepUntil(MainActivity main, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            play(main.getWindow().getDecorView(), 1);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs the main looper frame by frame for the time given. Robolectric draws no frame: each
     * frame, the window's running view animations are stepped as View.draw steps them.
     */
    private static void play(View window, long millis) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (long t = 0; t < millis; t += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
            draw(window);
        }
    }

    private static void draw(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getAnimation() != null) {
            view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation(), 1f);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                draw(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static StoriesProgressView bars(StoryPageFragment story) {
        return story.requireView().findViewById(R.id.storiesProgressView);
    }

    private static StoryPageFragment shownStory(MainActivity main) {
        for (Fragment page : storiesFragment(main).getChildFragmentManager().getFragments()) {
            if (page instanceof StoryPageFragment && page.isResumed()) {
                return (StoryPageFragment) page;
            }
        }
        return null;
    }

    /** The tweet page on screen in the shown story, or null. */
    private static View shownTweet(MainActivity main) {
        StoryPageFragment story = shownStory(main);
        for (Fragment page : story == null ? Collections.<Fragment>emptyList() : story.getChildFragmentManager().getFragments()) {
            if (page instanceof SubSocialStoryFragment && page.isResumed()) {
                return page.getView();
            }
        }
        return null;
    }

    private static StoriesFragment storiesFragment(MainActivity main) {
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : host.getChildFragmentManager().getFragments()) {
                if (child instanceof StoriesFragment && child.isVisible()) {
                    return (StoriesFragment) child;
                }
            }
        }
        throw new AssertionError("no stories screen");
    }
}
