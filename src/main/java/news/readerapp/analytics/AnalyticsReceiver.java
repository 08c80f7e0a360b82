/*
 * Receives analytics broadcasts whose extras carry an event name, event properties and user
 * properties as JSON strings. It forwards each event to up to three sinks (a Kusto sender,
 * Amplitude and Mixpanel), each switched on by a flag in AppPreferences. Kusto gets every
 * non-empty event name. Amplitude and Mixpanel get only names that AnalyticsEventMapper reports as
 * known, renamed through getPromptName and tagged with a notification type.
 */
package news.readerapp.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amplitude.api.Amplitude;

import timber.log.Timber;

import news.readerapp.ReaderApplication;
import news.readerapp.preferences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReceiver extends BroadcastReceiver {

    private static final String KEY_EVENT_NAME = "key_event_name";
    private static final String KEY_EVENT_PROPERTIES = "key_event_properties";
    private static final String KEY_USER_PROPERTIES = "key_user_properties";
    private static final int RESPONSE_FETCH_FAILED = -1;
    private static final String ANALYTICS_CONTENT_REFRESH_SUCCESSFUL_EVENT = "ContentRefreshSuccessfulEvent";

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
        if (context == null || intent == null) {
            Timber.d("onReceive() return: context or intent is null");
            return;
        }

        String eventName = intent.getStringExtra(KEY_EVENT_NAME);
        String eventPropsStr = intent.getStringExtra(KEY_EVENT_PROPERTIES);
        String userProperties = intent.getStringExtra(KEY_USER_PROPERTIES);
        String hotKeywordCategoryId;

        // A missing name ends processing here, before any preference is touched. An empty but
        // present name goes on to the check further down.
        if (eventName == null) {
            Timber.d("eventName received from SDK is null");
            return;
        }

        // convert properties json strings to json objects
        JSONObject eventProperties = AnalyticsEventMapper.parseJsonOrEmpty(eventPropsStr);
        JSONObject userPropertiesJsonObj = AnalyticsEventMapper.parseJsonOrEmpty(userProperties);

        // This is a substring match, so any name containing hotKeyword gets the current screen as
        // its category id. A JSONException is only logged, and the event is still sent.
        if (eventName.contains("hotKeyword")) {
            hotKeywordCategoryId = ReaderApplication.getCurrentScreen();
            try {
                eventProperties.put("hotKeywordCategoryId", hotKeywordCategoryId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AppPreferences preferences = new AppPreferences(context);
        // The count defaults to -1 when the extra is absent. So for the refresh event, a count of
        // 5 sets the success time, while a count of 0 or a missing count sets the empty time,
        // whatever the sink flags say.
        int refreshItemCount = intent.getIntExtra("response_item_count", RESPONSE_FETCH_FAILED);
        if (eventName.equals(ANALYTICS_CONTENT_REFRESH_SUCCESSFUL_EVENT)) {
            if (refreshItemCount > 0) {
                preferences.setLastRefreshContentSuccessfulTime(System.currentTimeMillis());
            } else {
                preferences.setLastRefreshContentEmptyTime(System.currentTimeMillis());
            }
        }

        boolean isKustoEnabled = preferences.isKibanaAnalyticsEnabled();
        boolean isAmplitudeEnabled = preferences.isAmplitudeAnalyticsEnabled();
        boolean isMixpanelEnabled = preferences.isMixpanelAnalyticsEnabled();

        if (!eventName.isEmpty()) {
            Timber.d("onReceive: Send event: %s", eventName);

            if (isKustoEnabled) {
                try {
                    // Copies the user properties by serializing and reparsing, so adding the event
                    // key leaves userPropertiesJsonObj unchanged for Amplitude and Mixpanel. The
                    // event properties go in as a single string: user {"a":1}, event X and
                    // properties {"b":2} give {"a":1,"X":"{\"b\":2}"}.
                    JSONObject kustoEventJson = new JSONObject(userPropertiesJsonObj.toString());
                    kustoEventJson.put(eventName, eventProperties.toString());
                    AnalyticsSender sender = new AnalyticsSender();
                    sender.sendEvent(kustoEventJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (isAmplitudeEnabled && AnalyticsEventMapper.isKnownEvent(eventName)) {
                try {
                    // Push is checked before scheduled, so a name that matches both is tagged
                    // Push. The tag is written into the shared eventProperties object, so Mixpanel
                    // below sees it already set.
                    if (AnalyticsEventMapper.isPushEvent(eventName)) {
                        eventProperties.put("notification_type", "Push");
                    } else if (AnalyticsEventMapper.isScheduleEvent(eventName)) {
                        eventProperties.put("notification_type", "Scheduled");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String amplitudeEventName = AnalyticsEventMapper.getPromptName(eventName);
                Amplitude.getInstance().setUserProperties(userPropertiesJsonObj);
                Amplitude.getInstance().logEvent(amplitudeEventName, eventProperties);
            }

            if (isMixpanelEnabled && AnalyticsEventMapper.isKnownEvent(eventName)) {
                try {
                    if (AnalyticsEventMapper.isPushEvent(eventName)) {
                        eventProperties.put("notification_type", "Push");
                    } else if (AnalyticsEventMapper.isScheduleEvent(eventName)) {
                        eventProperties.put("notification_type", "Scheduled");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String mixpanelEventName = AnalyticsEventMapper.getPromptName(eventName);
                com.mixpanel.android.mpmetrics.MixpanelAPI mixpanelAPI = com.mixpanel.android.mpmetrics.MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", false);
                com.mixpanel.android.mpmetrics.MixpanelAPI.People people = mixpanelAPI.getPeople();
                // The profile and the main instance are identified by the same distinct id, and
                // Device ID stores that id. User properties go to the profile and, as super
                // properties, are attached to this tracked event and to later ones.
                people.identify(mixpanelAPI.getDistinctId());
                people.set("Device ID", mixpanelAPI.getDistinctId());
                people.set(userPropertiesJsonObj);

                mixpanelAPI.identify(mixpanelAPI.getDistinctId());
                mixpanelAPI.registerSuperProperties(userPropertiesJsonObj);
                mixpanelAPI.track(mixpanelEventName, eventProperties);
            }

        } else {
            Timber.e(new Throwable("onReceive: Event name is empty"));
        }
    }
}
