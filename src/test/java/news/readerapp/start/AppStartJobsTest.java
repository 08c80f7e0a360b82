/*
 * Robolectric tests that drive the app's start paths against one StandInServer shared by the whole
 * class: a cold launch, the country chosen in developer options, the consent flow and an analytics
 * broadcast. startServer runs once before any test and stopServer once after all of them. Every
 * test first reaches MainActivity through AppRun.launchToMain and then checks views,
 * AppPreferences, the ConsentManager of the core component, or what the server recorded. JUnit 4
 * makes a new instance for each test method, so the answers list starts empty in every test.
 */
package news.readerapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.Spinner;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newsplace.app.R;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import news.readerapp.ReaderApplication;
import news.readerapp.consent.ConsentManager;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.view.main.view.MainActivity;
import standin.StandInServer;

/** The app's start jobs, each from what Android starts: the launcher, a tab, a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest {
    private static StandInServer server;
    /**
     * Consent callbacks append "granted" or "denied" here in the order they arrive, so the tests
     * can assert both which callbacks ran and their sequence.
     */
    private final List<String> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StandInServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void coldStartReachesMainWithTheConfiguredTabs() throws Exception {
        MainActivity main = AppRun.launchToMain();

        // Titles are collected in menu order, so the assertion checks both which tabs are shown
        // and their order against the config file.
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.bottomView)).getMenu();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            shown.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(configuredTabs(), shown);
    }

    @Test
    public void countryChosenInDeveloperOptionsIsTheNextStartsLocale() throws Exception {
        MainActivity main = AppRun.launchToMain();
        ((BottomNavigationView) main.findViewById(R.id.bottomView)).setSelectedItemId(R.id.settings);
        AppRun.idle();
        main.findViewById(R.id.developer_options).performClick();
        AppRun.idle();

        Spinner countries = main.findViewById(R.id.country_spinner);
        // Pins the adapter entry at position 2, so the setSelection(2) calls below are known to
        // choose Germany.
        assertEquals("Deutschland", countries.getAdapter().getItem(2));
        countries.setSelection(2);
        AppRun.idle();
        Application app = RuntimeEnvironment.getApplication();
        // Choosing Germany stores DE, position 0 clears the stored country (null), and Germany is
        // chosen again so the stored choice for the next start is DE.
        assertEquals("DE", new AppPreferences(app).getSelectedCountry().getIsoCountry());
        countries.setSelection(0);
        AppRun.idle();
        assertNull(new AppPreferences(app).getSelectedCountry());
        countries.setSelection(2);
        AppRun.idle();

        // The default locale is saved and restored in finally so a locale set while the new
        // application attaches cannot leak into later tests.
        Locale before = Locale.getDefault();
        try {
            // A second ReaderApplication is attached by reflection through Application.attach with
            // the running app's base context, much as a new process would be; its resources must
            // then carry de_DE as their first locale, read from the stored country.
            ReaderApplication next = new ReaderApplication();
            ReflectionHelpers.callInstanceMethod(android.app.Application.class, next, "attach",
                    ClassParameter.from(Context.class, app.getBaseContext()));
            assertEquals(new Locale("de", "DE"), next.getResources().getConfiguration().getLocales().get(0));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void consentFormIsShownWhenRequiredAndItsAnswerStored() throws Exception {
        ConsentInformation info = requestConsent(true);
        // With consent required, the test waits until the "granted" callback has arrived, then
        // checks the whole sequence.
        AppRun.waitFor(() -> answers.contains("granted"));

        // The exact list pins the order: "denied" is reported first, before the form's answer
        // gives "granted".
        assertEquals(List.of("denied", "granted"), answers);
        // The UMP status and the ConsentManager flags must agree once consent is obtained.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, info.getConsentStatus());
        ConsentManager consent = ReaderApplication.getCoreComponent().getConsentManager();
        assertTrue(consent.hasUserConsent());
        assertTrue(consent.canRequestAds());
        assertFalse(consent.isBlocked());
    }

    @Test
    public void noConsentFormWhenNotRequired() throws Exception {
        ConsentInformation info = requestConsent(false);
        // Waiting until the status leaves UNKNOWN shows the request finished; the extra idle lets
        // any callback posted afterwards run before answers is checked for being empty.
        AppRun.waitFor(() -> info.getConsentStatus() != ConsentInformation.ConsentStatus.UNKNOWN);
        AppRun.idle();

        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, info.getConsentStatus());
        assertEquals(List.of(), answers);
        assertFalse(ReaderApplication.getCoreComponent().getConsentManager().hasUserConsent());
    }

    /** Asks for consent from the main screen, on a device whose region asks for it or not. */
    private ConsentInformation requestConsent(boolean required) throws Exception {
        // Consent information is per application, so reset clears what an earlier test left and
        // the status starts from UNKNOWN.
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication());
        info.reset();
        UserMessagingPlatform.setConsentRequired(required);
        // The main screen is launched first because requestConsentWithCallbacks needs an Activity
        // to show the form in.
        Activity main = AppRun.launchToMain();
        ConsentManager consent = ReaderApplication.getCoreComponent().getConsentManager();
        consent.requestConsentWithCallbacks(main, new ConsentManager.ConsentCallbacks() {
            @Override
            public void onConsentGranted() {
                answers.add("granted");
            }

            @Override
            public void onConsentDenied() {
                answers.add("denied");
            }
        });
        // Returned so the caller can poll the consent status while the request runs.
        return info;
    }

    @Test
    public void sdkAnalyticsBroadcastIsForwardedToTracking() throws Exception {
        Application app = AppRun.launchToMain().getApplication();
        // Clears the requests made during the launch so the lookup below only sees what the
        // broadcast causes.
        server.clear();

        // setPackage limits the broadcast to this app's receivers; the extras carry the event name
        // and two JSON strings, the event's and the user's properties.
        app.sendBroadcast(new Intent("tb.analytics.action.name").setPackage(app.getPackageName())
                .putExtra("key_event_name", "DismissedEvent")
                .putExtra("key_event_properties", "{\"placement\":\"scheduled\"}")
                .putExtra("key_user_properties", "{\"simCountry\":\"US\"}"));
        // Polls the server until a report for DismissedEvent has been recorded.
        AppRun.waitFor(() -> AppRun.tracked(server, "DismissedEvent") != null);

        // The forwarded report puts the user properties at its top level (simCountry) and the
        // event properties as a JSON string under the event's name, so that string is parsed a
        // second time.
        JSONObject sent = AppRun.tracked(server, "DismissedEvent");
        assertEquals("US", sent.getString("simCountry"));
        assertEquals("scheduled", new JSONObject(sent.getString("DismissedEvent")).getString("placement"));
    }

    /** The titles of the shown tabs in the stand-in server's localization config. */
    private static List<String> configuredTabs() throws Exception {
        // The relative path resolves against the working directory, so the test must run from the
        // module root or the FileReader throws.
        try (Reader reader = new FileReader("stubs/standin/data/mobile-config/newsplace-demo/newsplace/v2/newsplace-android/config.json")) {
            JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
            List<String> titles = new ArrayList<>();
            // Items stay in file order and only those with itemShown true are kept, matching what
            // the menu should show.
            for (JsonElement item : config.getAsJsonObject("appLocalizationConfig").getAsJsonArray("bottomNavigationOrder")) {
                if (item.getAsJsonObject().get("itemShown").getAsBoolean()) {
                    titles.add(item.getAsJsonObject().get("itemTitle").getAsString());
                }
            }
            return titles;
        }
    }
}
