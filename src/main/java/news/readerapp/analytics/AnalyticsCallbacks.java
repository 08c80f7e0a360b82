/*
 * Declares the analytics callbacks that the reader app can raise. The interface has no
 * implementation here, so what each call sends or stores depends on the implementing class. Every
 * method except buildPayload returns void and takes plain strings, numbers and flags. Several
 * groups share one parameter shape: the recommendation calls take widgetType, clickUrl, title,
 * thumbnail and optional RecommendationItemData; the placement calls pair a TBPlacement with an
 * AnalyticsEvent; the update calls take IAUException or UpdateAttempt; and three methods take the
 * consent library's FormError.
 */
package news.readerapp.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.infra.inappupdate.IAUException;
import com.cyratra.android.infra.inappupdate.UpdateAttempt;

import java.util.Map;

import news.readerapp.view.main.view.category.model.RecommendationItemData;

import org.json.JSONObject;

import com.google.android.ump.FormError;

public interface AnalyticsCallbacks{
    /**
     * The value argument is typed as a String, so a numeric value has to be turned into text
     * before this call.
     */
    void reportClickEvent(String category, String action, String label, String value);
    
    void logUserConsentUpdateSuccess();
    
    /**
     * onSessionStart and onSessionEnd are declared as a pair with no arguments, and nothing in the
     * interface enforces the order in which they are called.
     */
    void onSessionStart();
    
    void onSessionEnd();
    
    void logHomeEvent(String transactionId);
    
    void logHomeError(String errorMessage);
    
    void reportPageView(String page, String source);
    
    void reportItemView(String item, String source);
    
    /**
     * The NonNull annotations ask callers for non-null widget, URL, title and thumbnail strings,
     * while data may be null when no RecommendationItemData is at hand. The same five-parameter
     * shape recurs in logHomeRecommendation, logTaggedRecommendation, logRecommendation and
     * logItemEvent.
     */
    void reportRecommendation(@NonNull String widgetType, @NonNull String clickUrl, @NonNull String title, @NonNull String thumbnail, @Nullable RecommendationItemData data);
    
    /**
     * The percentage is a plain int and the signature sets no range, so any bounds such as 0 to
     * 100 have to be kept by the caller or the implementation.
     */
    void reportScrollDepth(@NonNull String articleId, int percentage);
    
    void onAppBackground();
    
    /**
     * The timestamp is a long and its unit is not fixed by the signature; url and extra travel as
     * text beside it.
     */
    void reportTimedEvent(String category, String action, String label, long timestamp, String url, String extra);
    
    /**
     * Takes the in-app update exception itself. logUpdateFailure and logUpdateCheckError have the
     * same signature, so an implementation tells the cases apart by which method was called, not
     * by the argument.
     */
    void reportUpdateError(IAUException exception);
    
    /**
     * Counts come in two widths: count is an int, while viewCount, touchCount and duration are
     * longs, so only the last three can hold values above Integer.MAX_VALUE.
     */
    void reportFullEvent(String category, String action, String label, long timestamp, String clickUrl, String title, int count, long viewCount, long touchCount, long duration);
    
    void logClosedAll();
    
    void reportStatus(int status, String message);
    
    /**
     * The three long timestamps (timestamp, previousTimestamp and currentTimestamp) share one type
     * and are told apart only by position, so passing them in the wrong order still compiles.
     */
    void reportSizedEvent(String category, String action, String clickId, long timestamp, String clickUrl, String title, long previousTimestamp, long currentTimestamp);
    
    void reportTriple(String first, String second, String third);
    
    /**
     * Only transactionId is Nullable here; placement, event and widgetType must be supplied.
     */
    void reportPlacementRequest(@NonNull TBPlacement placement, @NonNull AnalyticsEvent event, @Nullable String transactionId, @NonNull String widgetType);
    
    void reportFlagEvent(String userMode, String article, boolean eventOccurred);
    
    void onArticleOpened(String articleId);
    
    void onArticleClosed(String articleId);
    
    void logHomeRecommendation(@NonNull String widgetType, @NonNull String clickUrl, @NonNull String title, @NonNull String thumbnail, @Nullable RecommendationItemData data);
    
    void logDimensions(String first, String second, int width, int height);
    
    void logPlacement(String first, String second);
    
    void logLoaded();
    
    void logUrl(String url);
    
    void logUpdateFailure(IAUException exception);
    
    void logPrompt(String prompt);
    
    void logSource(String source);
    
    /**
     * Only value carries a NonNull annotation; name has none, so nothing in the signature rules
     * out null for it.
     */
    void logViewedPair(String name, @NonNull String value);
    
    void logKeyedAction(String category, int count, String action, String label, String value);
    
    void logException(Exception exception);
    
    void logTriple(String first, String second, String third);
    
    void logKey(String key);
    
    void logWarning(String warning);
    
    void logIndex(String index);
    
    void logAction(@NonNull String action);
    
    void logPair(String first, String second);
    
    void logTaggedRecommendation(@NonNull String widgetType, @NonNull String clickUrl, @NonNull String title, @NonNull String thumbnail, @Nullable RecommendationItemData data);
    
    void logIdle();
    
    void logItemEvent(@NonNull String widgetType, @NonNull String clickUrl, @NonNull String title, @NonNull String thumbnail, @Nullable RecommendationItemData data, AnalyticsEvent event);
    
    /**
     * Receives the consent library's FormError; logPlacementResult and logResult take the same
     * type.
     */
    void logPlacementSummary(FormError info);
    
    /**
     * logToggle, logEnabledFlag, logFlaggedDetail and logToggleDetailed share a layout of one
     * boolean plus two ints. The detailed forms add a third NonNull string.
     */
    void logToggle(boolean flag, @NonNull String first, @NonNull String second, int firstValue, int secondValue);
    
    void logStop();
    
    void onStart();
    
    void logFlaggedDetail(boolean flag, @NonNull String first, @NonNull String second, @NonNull String third, int firstValue, int secondValue);
    
    void logPause();
    
    void logEventName(@NonNull String eventName);
    
    void logUserConsentFormAvailable(boolean enabled);
    
    /**
     * setVisible and setDebugMode are the two setters in this interface, and each takes a single
     * boolean.
     */
    void setVisible(boolean visible);
    
    void logOpened();
    
    void logPlacementResult(FormError info);
    
    void logResumeWith(@NonNull String value);
    
    void logResume();
    
    void logLabel(@NonNull String label);
    
    void logVersus(String first, String second);
    
    void logCategory(String category);
    
    void logClickedDetailed(String first, int index, String second, String third);
    
    void logTag(String tag);
    
    void logDismissedDetailed(@NonNull String first, String second, @NonNull String third, @NonNull String fourth);
    
    void logProgress(int progress);
    
    void logViewed(@NonNull String url);
    
    void logPairTwo(String action, String error);
    
    void logName(String url);
    
    void logRange(String name, int start, int end);
    
    void logBegin();
    
    void logFeedView(String error);
    
    void logSync();
    
    void logSize(@NonNull String first, String second, int width, int height);
    
    void logClear();
    
    void logOrigin(String origin);
    
    void logIndexed(String first, int index, @NonNull String second);
    
    void logFailure(String failure);
    
    void logUpdateCheckError(IAUException exception);
    
    void logSourceOnly(String status);
    
    void logSized(@NonNull String first, @NonNull String second, int width, int height);
    
    void logFatal(Exception exception);
    
    void logLabelled(String first, String second);
    
    void logTick();
    
    void logCount(int count);
    
    void logRecommendation(@NonNull String widgetType, @NonNull String clickUrl, @NonNull String title, @NonNull String thumbnail, @Nullable RecommendationItemData data);
    
    void logBootstrap();
    
    void logStart(String value);
    
    void logTagged(String first, String second);
    
    void logFinish();
    
    void logBatch();
    
    void logSourcePair(String first, String second);
    
    void logToggleDetailed(boolean flag, @NonNull String first, @NonNull String second, @NonNull String third, int firstValue, int secondValue);
    
    void logPlacementOpen(@NonNull TBPlacement placement, @NonNull String first, @NonNull String second);
    
    /**
     * Like setVisible, this takes only a boolean and returns nothing, so any effect it has lives
     * in the implementing class.
     */
    void setDebugMode(boolean debugMode);
    
    void logPairDetail(String first, String second);
    
    void logConditional(String value, boolean flag);
    
    void logNumbered(@NonNull String name, int number);
    
    void logActionDone();
    
    void logEnd();
    
    /**
     * Extends the logTimed signature with a trailing AnalyticsEvent. It keeps the same order:
     * category, action, label, timestamp, url, extra, then the two long values.
     */
    void logFullEntry(String category, String action, String label, long timestamp, String url, String extra, long firstValue, long secondValue, AnalyticsEvent event);
    
    void logSlot(String slot);
    
    void logUpdate(String first, String second);
    
    /**
     * firstValue and secondValue are both longs after timestamp, so the compiler cannot catch a
     * swap among these three arguments; callers must keep the declared order.
     */
    void logTimed(String category, String action, String label, long timestamp, String url, String extra, long firstValue, long secondValue);
    
    void logRaw(String value);
    
    /**
     * Takes an UpdateAttempt rather than an exception, so it carries an attempt record instead of
     * an error.
     */
    void logUpdateInfo(UpdateAttempt attempt);
    
    void logTitled(String first, String second);
    
    void logQuad(String first, String second, String third, String fourth);
    
    void logSingle(@NonNull String value);
    
    void logNothing();
    
    void logSkip();
    
    void logWith(String first, String second);
    
    void logFlagged(String first, String second, boolean flag);
    
    void logMetric(String name, String value);
    
    /**
     * Unlike reportPlacementRequest, this takes no TBPlacement and has no nullability annotations;
     * the event comes first, followed by three strings.
     */
    void logPlacementDetails(AnalyticsEvent event, String articleId, String transactionId, String widgetType);
    
    void logOpenSimple(String value);
    
    void logStoryExperienceExit(boolean active);
    
    void logStopAll();
    
    void logEmpty();
    
    void logMessage(String message);
    
    /**
     * This is the one method with a return value. It takes a NonNull Context and returns a
     * JSONObject, the same type that AnalyticsSender.sendEvent sends.
     */
    JSONObject buildPayload(@NonNull Context context);
    
    void logAwake();
    
    /**
     * Extra key-value pairs travel as a Map<String, String>, so any non-text value must be turned
     * into a string before it is added.
     */
    void logWithParams(String first, String second, Map<String, String> params);
    
    void logSizeDetailed(@NonNull String first, @NonNull String second, int width, int height);
    
    void logClicked(String url);
    
    /**
     * Mixes annotated and unannotated strings: label must be non-null, while name has no
     * annotation.
     */
    void logPlacementStart(@NonNull TBPlacement placement, @NonNull AnalyticsEvent event, String name, @NonNull String label);
    
    void logKeyValue(String key, String value);
    
    void logSleep();
    
    /**
     * startTimestamp, endTimestamp and clickTimestamp are all longs told apart only by position,
     * so swapping them compiles without error; the boolean isActive comes last.
     */
    void logComplete(String category, String action, String label, String clickUrl, String title, long startTimestamp, long endTimestamp, long clickTimestamp, boolean isActive);
    
    void logBundle(String first, String second, String third, String fourth);
    
    void logReset();
    
    /**
     * Takes three unannotated strings, so nothing in the signature rules out null for any of them.
     */
    void logTwitterCredentialsStoreFailed(String first, String second, String third);
    
    void logDismissed(String url);
    
    void logEnabledFlag(boolean flag, @NonNull String first, @NonNull String second, int firstValue, int secondValue);
    
    void logNamed(@NonNull String value);
    
    /**
     * x and y are int coordinates passed next to an AnalyticsEvent. Here thumbnail is a plain
     * String without NonNull, unlike in the recommendation methods.
     */
    void logPositioned(String category, String action, String thumbnail, int x, int y, AnalyticsEvent event);
    
    void logStoriesThreeDots();
    
    void logTrio(@NonNull String first, @NonNull String second, @NonNull String third);
    
    void logFlush();
    
    void logRetry();
    
    /**
     * Has the same parameter types and annotations as reportPlacementRequest: placement and event
     * are NonNull, first is Nullable and second is NonNull.
     */
    void logPlacementSnapshot(@NonNull TBPlacement placement, @NonNull AnalyticsEvent event, @Nullable String first, @NonNull String second);
    
    /**
     * Takes the same FormError type as logPlacementSummary and logPlacementResult.
     */
    void logResult(FormError info);
}
