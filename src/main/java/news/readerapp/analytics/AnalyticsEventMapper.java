/*
 * Sorts named analytics events into groups and gives each one a prompt name. A static map ties
 * each known event name to one of six category strings. hasCategory compares a name's entry with a
 * requested category, each is...Event check calls it with a fixed category, and isKnownEvent ORs
 * all six checks. getPromptName is a separate switch over the same names, so a new event has to be
 * added both to the map and to the switch. parseJsonOrEmpty turns a string into a JSONObject and
 * falls back to an empty object.
 */
package news.readerapp.analytics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class AnalyticsEventMapper{
    /**
     * Maps each event name to its category string. It is filled in the static block below and read
     * through hasCategory; a name that is missing gets null from get, which every check treats as
     * having no category.
     */
    static HashMap<String, String> eventCategories = new HashMap<String, String>();
    
    static {
        // Each put gives one event name one category; a second put for the same name would replace
        // the first, since a HashMap keeps one value per key.
        eventCategories.put("RenderEvent_v2", "SDK_PLUS_SCHEDULE_EVENT");
        eventCategories.put("NextItemEvent", "SDK_PLUS_SCHEDULE_EVENT");
        eventCategories.put("AutoNextItem", "SDK_PLUS_SCHEDULE_EVENT");
        eventCategories.put("PrevItemEvent", "SDK_PLUS_SCHEDULE_EVENT");
        eventCategories.put("TapNotif", "SDK_PLUS_SCHEDULE_EVENT");
        eventCategories.put("DismissedEvent", "SDK_PLUS_SCHEDULE_EVENT");
        
        eventCategories.put("PushBrkngRender", "SDK_PLUS_PUSH_EVENT");
        eventCategories.put("TapPushBrkngNotif", "SDK_PLUS_PUSH_EVENT");
        eventCategories.put("PushBrkngDismiss", "SDK_PLUS_PUSH_EVENT");
        eventCategories.put("PushBrkngOpenScss", "SDK_PLUS_PUSH_EVENT");
        
        eventCategories.put("WidgetItemClick", "SDK_PLUS_WIDGET_EVENT");
        eventCategories.put("WidgetEnabled", "SDK_PLUS_WIDGET_EVENT");
        eventCategories.put("WidgetDisabled", "SDK_PLUS_WIDGET_EVENT");
        eventCategories.put("WidgetOpenApp", "SDK_PLUS_WIDGET_EVENT");
        eventCategories.put("WidgetAppRefresh", "SDK_PLUS_WIDGET_EVENT");
        
        eventCategories.put("HSNTriggered", "SDK_PLUS_HOME_SCREEN_NEWS_EVENT");
        eventCategories.put("HSNDisplayed", "SDK_PLUS_HOME_SCREEN_NEWS_EVENT");
        
        eventCategories.put("hotKeywordClick", "SDK_PLUS_HOT_KEYWORDS_EVENT");
        eventCategories.put("hotKeywordScroll", "SDK_PLUS_HOT_KEYWORDS_EVENT");
        eventCategories.put("hotKeywordsAppeared", "SDK_PLUS_HOT_KEYWORDS_EVENT");
        
        eventCategories.put("reEngagedNotificationReceived", "SDK_PLUS_REENGAGED_EVENT");
        eventCategories.put("reEngagedNotificationClick", "SDK_PLUS_REENGAGED_EVENT");
        eventCategories.put("reEngagedNotificationDismiss", "SDK_PLUS_REENGAGED_EVENT");
        eventCategories.put("reEngagedNotificationReset", "SDK_PLUS_REENGAGED_EVENT");
    }
    
    /**
     * Several names share a prompt: "TapNotif" and "TapPushBrkngNotif" both return
     * prompt_notification_userClicked, so the prompt name alone cannot tell a schedule event from
     * a push event. A null eventName throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    static String getPromptName(String eventName){
        switch(eventName){
            case "RenderEvent_v2":
                return "prompt_notification_userReceived";
            case "NextItemEvent":
                return "prompt_notification_userScrolledNext";
            case "PrevItemEvent":
                return "prompt_notification_userScrolledPrev";
            case "AutoNextItem":
                return "prompt_notification_autoScrollNext";
            case "TapNotif":
                return "prompt_notification_userClicked";
            case "DismissedEvent":
                return "prompt_notification_userDismissed";
            case "PushBrkngRender":
                return "prompt_notification_userReceived";
            case "TapPushBrkngNotif":
                return "prompt_notification_userClicked";
            case "PushBrkngDismiss":
                return "prompt_notification_userDismissed";
            case "PushBrkngOpenScss":
                return "prompt_notification_userVisitedArticle";
            case "WidgetItemClick":
                return "widget_userClickedItem";
            case "WidgetEnabled":
                return "widget_userEnabled";
            case "WidgetDisabled":
                return "widget_userDisabled";
            case "WidgetOpenApp":
                return "widget_userOpenedApp";
            case "WidgetAppRefresh":
                return "widget_userAppRefresh";
            case "HSNTriggered":
                return "homeScreenNews_app_screenTriggered";
            case "HSNDisplayed":
                return "homeScreenNews_app_screenDisplayed";
            case "hotKeywordClick":
                return "keywords_click";
            case "hotKeywordScroll":
                return "keywords_scroll";
            case "hotKeywordsAppeared":
                return "keywords_visible";
            case "reEngagedNotificationReceived":
                return "re_engaged_notification_received";
            case "reEngagedNotificationClick":
                return "re_engaged_notification_click";
            case "reEngagedNotificationDismiss":
                return "re_engaged_notification_dismiss";
            case "reEngagedNotificationReset":
                return "re_engaged_notification_reset";
            
            // Any name not listed above ends here with an empty string rather than null.
            default:
                return "";
        }
    }
    
    /**
     * Does not throw for bad input. Null or empty text skips parsing. Malformed text such as
     * "{oops" makes the constructor throw, and the exception is caught and printed, leaving the
     * empty object from the first line. Callers therefore get the same empty result for missing
     * data and for bad data.
     */
    static JSONObject parseJsonOrEmpty(String jsonString){
        JSONObject result = new JSONObject();
        if(!TextUtils.isEmpty(jsonString)){
            try{
                result = new JSONObject(jsonString);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        
        return result;
    }
    
    /**
     * Because every value in eventCategories is one of these six category strings, this is true
     * exactly when the name is a key in the map.
     */
    static boolean isKnownEvent(String eventName){
        return isScheduleEvent(eventName) || isPushEvent(eventName) || isWidgetEvent
                (eventName) || isHomeScreenNewsEvent(eventName) || isHotKeywordsEvent
                (eventName) || isReEngagedEvent(eventName);
    }
    
    static boolean isHomeScreenNewsEvent(String eventName){
        return hasCategory(eventName, "SDK_PLUS_HOME_SCREEN_NEWS_EVENT");
    }
    
    static boolean isHotKeywordsEvent(String eventName){
        return hasCategory(eventName, "SDK_PLUS_HOT_KEYWORDS_EVENT");
    }
    
    static boolean isPushEvent(String eventName){
        return hasCategory(eventName, "SDK_PLUS_PUSH_EVENT");
    }
    
    static boolean isReEngagedEvent(String eventName){
        return hasCategory(eventName, "SDK_PLUS_REENGAGED_EVENT");
    }
    
    static boolean isScheduleEvent(String eventName){
        return hasCategory(eventName, "SDK_PLUS_SCHEDULE_EVENT");
    }
    
    /**
     * Requires the map entry to be non-empty and equal to category. For example,
     * hasCategory("HSNTriggered", "SDK_PLUS_PUSH_EVENT") finds SDK_PLUS_HOME_SCREEN_NEWS_EVENT and
     * returns false. An unmapped or null name yields null from get and returns false before equals
     * is reached.
     */
    static boolean hasCategory(String eventName, String category){
        return !TextUtils.isEmpty(eventCategories.get(eventName)) && Objects.equals
                (eventCategories.get(eventName), category);
    }
    
    static boolean isWidgetEvent(String eventName){
        return hasCategory(eventName, "SDK_PLUS_WIDGET_EVENT");
    }
}
