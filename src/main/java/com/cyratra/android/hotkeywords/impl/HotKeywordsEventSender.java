/*
 * Turns hot keyword events into broadcasts delivered inside the app's own package. The track
 * methods build an event by name, add the keyword name and placement for clicks, and pass it to
 * the base reporter's dispatchEvent. handleEvent packs the event name, the event properties and
 * the user properties into an intent, with both property sets as JSON strings, and sends it.
 */
package com.cyratra.android.hotkeywords.impl;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.BaseEventReporter;
import com.cyratra.android.plus.common.SdkPlusComponents;
import com.cyratra.android.utils.Logger;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class HotKeywordsEventSender extends BaseEventReporter<HotKeywordsEvent> {

    private static final String TAG = "c";

    public HotKeywordsEventSender(SdkPlusComponents sdkPlusComponents) {
        super(sdkPlusComponents);
    }

    @Override
    protected void handleEvent(@NonNull HotKeywordsEvent hotKeywordsEvent) {
        try {
            Intent eventIntent = new Intent();
            eventIntent.setAction("tb.analytics.action.name");
            // setPackage limits delivery to receivers in this app's package.
            eventIntent.setPackage(context.getPackageName());
            eventIntent.putExtra("key_event_name", hotKeywordsEvent.getEventName());
            JSONObject eventProps = new JSONObject();
            // Null or empty fields are left out of the properties instead of being sent as empty
            // values.
            if (!TextUtils.isEmpty(hotKeywordsEvent.getKeywordName())) {
                eventProps.put("hotKeywordName", hotKeywordsEvent.getKeywordName());
            }
            if (!TextUtils.isEmpty(hotKeywordsEvent.getPlacement())){
                eventProps.put("hotKeywordPlacement", hotKeywordsEvent.getPlacement());
            }
            JSONObject userProps = getUserProperties(context);
            eventIntent.putExtra("key_event_properties", eventProps.toString());
            eventIntent.putExtra("key_user_properties", userProps.toString());
            context.sendBroadcast(eventIntent);
        } catch (Exception e) {
            Logger.error(TAG, "broadcastEvent fail [" + e.getMessage() + "]", e);
        }
    }

    void trackHotKeywordsAppeared() {
        HotKeywordsEvent.HotKeywordsEventBuilder builder = new HotKeywordsEvent.HotKeywordsEventBuilder("hotKeywordsAppeared", false);
        dispatchEvent(builder.build(), false);
    }

    void trackHotKeywordScroll() {
        HotKeywordsEvent.HotKeywordsEventBuilder builder = new HotKeywordsEvent.HotKeywordsEventBuilder("hotKeywordScroll", false);
        dispatchEvent(builder.build(), false);
    }

    void trackHotKeywordClick(String keywordName, String placement) {
        HotKeywordsEvent.HotKeywordsEventBuilder builder = new HotKeywordsEvent.HotKeywordsEventBuilder("hotKeywordClick", false);
        builder.setKeywordName(keywordName);
        builder.setPlacement(placement);
        dispatchEvent(builder.build(), false);
    }
}
