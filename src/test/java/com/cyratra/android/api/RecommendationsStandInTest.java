package com.cyratra.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Endpoints;

/** The recommendation SDK stand-in against a loopback server that answers as the endpoint does. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsStandInTest {
    private static final String ANSWER = "{\"placements\":[{\"name\":\"feed\",\"id\":\"p1\",\"items\":["
            + "{\"id\":\"i1\",\"title\":\"First\",\"url\":\"https://news.example/1\",\"thumbnail\":\"https://img.example/1.jpg\","
            + "\"branding\":\"Brand\",\"type\":\"text\",\"created\":\"2026-12-01T10:00:00Z\",\"extra\":[1,2]},"
            + "{\"id\":\"i2\",\"title\":\"Second\",\"url\":\"https://news.example/2\",\"type\":\"sponsored\"}]}]}";

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private volatile String body = ANSWER;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(URLDecoder.decode(exchange.getRequestURI().getRawPath() + "?"
                    + exchange.getRequestURI().getRawQuery(), "UTF-8"));
            byte[] bytes = exchange.getRequestURI().getPath().equals("/recommendations")
                    ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(Endpoints.PROPERTY);
        server.stop(0);
    }

    private static Result await(Result result) throws InterruptedException {
        for (int i = 0; i < 500 && result.response.get() == null && result.error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private static class Result implements TBRecommendationRequestCallback {
        final AtomicReference<TBRecommendationsResponse> response = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();

        @Override
        public void onRecommendationsFetched(TBRecommendationsResponse r) {
            response.set(r);
        }

        @Override
        public void onRecommendationsFailed(Throwable t) {
            error.set(t);
        }
    }

    private TBPublisherApi api(String publisher) {
        Context context = RuntimeEnvironment.getApplication();
        return TaboolaApi.getInstance(publisher).init(context, "key");
    }

    private void awaitRequests(int count) throws InterruptedException {
        for (int i = 0; i < 300 && requests.size() < count; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void fetchParsesTheAnswerAndSendsAvailableEvents() throws Exception {
        Result result = new Result();
        api("pub-a").fetchRecommendations(new TBRecommendationsRequest("http://site.example/a b", "text")
                .addPlacementRequest(new TBPlacementRequest("feed", 2)), result);
        await(result);
        assertNull(result.error.get());
        TBPlacement placement = result.response.get().getPlacementsMap().get("feed");
        assertEquals("p1", placement.getId());
        assertEquals(1, placement.getBatchId());
        assertEquals(2, placement.getItems().size());
        TBRecommendationItem item = placement.getItems().get(0);
        assertSame(placement, item.getPlacement());
        assertEquals("First", item.getExtraDataMap().get("title"));
        assertEquals("[1,2]", item.getExtraDataMap().get("extra"));
        assertEquals("feed", c.a(placement));
        assertEquals("/recommendations?publisher=pub-a&source=text&url=http://site.example/a b&placement=feed:2",
                requests.get(0));
        awaitRequests(3);
        assertTrue(requests.contains("/event?type=available&item=i1&placement=feed"));
        assertTrue(requests.contains("/event?type=available&item=i2&placement=feed"));
    }

    @Test
    public void nextBatchAsksForTheNextPageAndNamesItSo() throws Exception {
        TBPublisherApi api = api("pub-b");
        Result first = await(new Result());
        api.fetchRecommendations(new TBRecommendationsRequest("http://site.example", "text")
                .addPlacementRequest(new TBPlacementRequest("feed", 2).setAvailable(false)), first);
        await(first);
        TBPlacement placement = first.response.get().getPlacementsMap().get("feed");
        Result next = new Result();
        api.getNextBatchForPlacement(placement, 3, next);
        await(next);
        TBPlacement second = next.response.get().getPlacementsMap().get("feed 2");
        assertEquals(2, second.getBatchId());
        assertTrue(requests.contains(
                "/recommendations?publisher=pub-b&source=text&url=http://site.example&placement=feed:3&page=2"));
        Result third = new Result();
        api.getNextBatchForPlacements(third, second);
        await(third);
        assertNotNull(third.response.get().getPlacementsMap().get("feed 3"));
        awaitRequests(7);
        // the first fetch asked for no available event; next batches are available as they arrive
        assertEquals(4, eventsIn(requests).size());
    }

    private static List<String> eventsIn(List<String> requests) {
        List<String> events = new ArrayList<>();
        for (String request : requests) {
            if (request.startsWith("/event")) {
                events.add(request);
            }
        }
        return events;
    }

    @Test
    public void httpErrorsAndEmptyAnswersFail() throws Exception {
        status = 500;
        Result failed = new Result();
        api("pub-c").fetchRecommendations(new TBRecommendationsRequest("u", "text")
                .addPlacementRequest(new TBPlacementRequest("feed", 1)), failed);
        assertNotNull(await(failed).error.get());
        status = 200;
        body = "{\"placements\":[]}";
        Result empty = new Result();
        api("pub-c").fetchRecommendations(new TBRecommendationsRequest("u", "text")
                .addPlacementRequest(new TBPlacementRequest("feed", 1)), empty);
        assertNotNull(await(empty).error.get());
    }

    @Test
    public void sdkApiFailsUntilInitialized() throws Exception {
        Result result = new Result();
        TaboolaApi.getInstance().fetchRecommendations(new TBRecommendationsRequest("u", "text")
                .addPlacementRequest(new TBPlacementRequest("feed", 1)), result);
        if (!TaboolaApi.getInstance().isInitialized()) {
            assertNotNull(await(result).error.get());
        }
        TaboolaApi.getInstance().init(RuntimeEnvironment.getApplication(), "pub-d", "key", Collections.emptyMap());
        assertTrue(TaboolaApi.getInstance().isInitialized());
        Result fetched = new Result();
        TaboolaApi.getInstance().fetchRecommendations(new TBRecommendationsRequest("u", "text")
                .addPlacementRequest(new TBPlacementRequest("feed", 1)), fetched);
        assertNotNull(await(fetched).response.get().getPlacementsMap().get("feed"));
    }

    @Test
    public void plainGsonJsonReadsBackThroughTheAdapterAndParcelsRoundTrip() throws Exception {
        Result result = new Result();
        api("pub-e").fetchRecommendations(new TBRecommendationsRequest("u", "text")
                .addPlacementRequest(new TBPlacementRequest("feed", 2).setAvailable(false)), result);
        TBPlacement placement = await(result).response.get().getPlacementsMap().get("feed");

        String json = new Gson().toJson(placement);
        TBPlacement read = new GsonBuilder().registerTypeAdapter(TBPlacement.class, new TBPlacementTypeAdapter())
                .create().fromJson(json, TBPlacement.class);
        assertEquals("feed", read.getName());
        assertEquals(2, read.getItems().size());
        assertSame(read, read.getItems().get(1).getPlacement());
        assertEquals("Second", read.getItems().get(1).getExtraDataMap().get("title"));

        Parcel parcel = Parcel.obtain();
        placement.getItems().get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TBRecommendationItem item = TBRecommendationItem.CREATOR.createFromParcel(parcel);
        assertEquals("i1", item.getExtraDataMap().get("id"));
        assertEquals("feed", item.getPlacement().getName());
        parcel.recycle();
    }

    @Test
    public void clickOpensTheUrlAndViewsShowTheItem() throws Exception {
        Result result = new Result();
        TBPublisherApi api = api("pub-f");
        api.fetchRecommendations(new TBRecommendationsRequest("u", "text")
                .addPlacementRequest(new TBPlacementRequest("feed", 2).setAvailable(false)), result);
        TBRecommendationItem item = await(result).response.get().getPlacementsMap().get("feed").getItems().get(0);
        Context context = RuntimeEnvironment.getApplication();
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        } catch (IllegalStateException alreadySet) {
            // another test set it
        }
        assertEquals("First", item.getTitleView(context).getText().toString());
        assertEquals("Brand", item.getBrandingView(context).getText().toString());
        item.getThumbnailView(context, 10, 20).handleClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://news.example/1", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        api.setOnClickListener((title, url, organic, overrideable) -> true);
        item.handleClick(context);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void uiResourcesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(com.newsplace.app.R.style.AppTheme);
        RemoteViews views = new RemoteViews(context.getPackageName(), com.cyratra.android.ui.Layouts.breaking_expanded);
        views.setTextViewText(com.cyratra.android.ui.Ids.breaking_title, "Title");
        View applied = views.apply(context, null);
        assertNotNull(applied.findViewById(com.cyratra.android.ui.Ids.breaking_image));
        LayoutInflater inflater = LayoutInflater.from(context);
        assertNotNull(inflater.inflate(com.cyratra.android.ui.Layouts.hot_keywords_chip, null));
        assertNotNull(inflater.inflate(com.cyratra.android.ui.Layouts.hot_keywords_chip_group, null));
        assertNotNull(inflater.inflate(com.cyratra.android.ui.Layouts.hot_keywords_placeholder, null));
        assertTrue(context.getResources().getDimension(com.cyratra.android.ui.Dimens.breaking_big_picture_width) > 0);
        assertTrue(context.getDrawable(com.cyratra.android.ui.Drawables.breaking_watermark).getIntrinsicWidth() > 0);
        assertEquals("Update available",
                context.getString(com.cyratra.android.resources.DialogStrings.updateDialogTitle));
    }
}
