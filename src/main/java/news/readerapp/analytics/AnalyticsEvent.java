/*
 * Defines the fixed set of analytics events the app reports. Each constant carries two names: one
 * for Kusto, and one returned by getAnalyticsName, which the class comment ties to Firebase. The
 * two-argument constructor checks each name against its own length limit while the constant is
 * built during class initialization. An overlong name therefore fails the whole enum on its first
 * use, as an ExceptionInInitializerError wrapping the IllegalArgumentException, not when an event
 * is logged. Constants built with the one-argument constructor have an empty string as their user
 * name.
 */
package news.readerapp.analytics;

/**
 * Every enum needs to have 2 strings:
 * 1) The Kusto name - The name that is used in Kusto workspace - The KUSTO_LIMIT for this is 20 characters.
 * 2) The Firebase name - The name that is used in the analytics part of Firebase - The FIREBASE_LIMIT for this is 40 characters.
 * If we pass the limit number, the enum will get an IllegalArgumentException.
 * The first string that we sent is for the kusto name and the second is for Firebase name.
 * If we not sending the Firebase name just send one String (the Kusto name).
 */

public enum AnalyticsEvent {

    //Feed Events
    FEED_SCROLL_EVENT("feedScroll", "_feed_scroll"),
    FEED_REFRESH_EVENT("feedRefresh", "_feed_refresh"),
    FEED_VIEW_EVENT("screenAppear", "_app_screenAppear"),
    ARTICLE_CLICK_EVENT("itemClicked", "_articleItem_click"),
    SHARE_CLICK_EVENT("share_click", "_articleItem_share"),
    GOTO_PUBLISHER_CLICK_EVENT("gotoPublisherClick", "_goto_publisher_click"),
    ARTICLE_ITEM_VISIBLE("articleItemVisible", "_articleItem_visible"),
    OPEN_SETTINGS_EVENT("settingsButtonClick", "open_settings"),
    CLOSE_SETTINGS_EVENT("close_settings", "close_settings"),
    /**
     * One-argument constants such as this one carry only a Kusto name, so getAnalyticsName returns
     * an empty string for them.
     */
    MORE_CONTENT_EVENT("get_more_content"),
    EDIT_SETTINGS_EVENT("edit_settings"),
    EMPTY_CATEGORIES("empty_categories"),
    /**
     * These settings-notification constants pass an empty Kusto name. Its length of 0 is not over
     * 20, so it passes the check, and only the user name holds text.
     */
    ENABLE_NOTIFICATIONS_IN_SETTINGS_EVENT("", "setting_notification_enableNotification"),
    /**
     * This user name is 40 characters: 8 for setting_, 13 for notification_ and 19 for
     * disableNotification. That is exactly the limit, and the check rejects only lengths above 40,
     * so it passes; one more character would stop class initialization.
     */
    DISABLE_NOTIFICATIONS_IN_SETTINGS_EVENT("", "setting_notification_disableNotification"),
    CHANGE_CATEGORIES_FROM_SETTINGS_EVENT("", "setting_userPreferences_changeCategories"),
    CHANGE_CATEGORIES_FROM_ON_BOARDING_ITEM_EVENT("feedOnBoarding", "feed_onboarding"),
    APP_STARTED_EVENT("app_started", "app_started"),
    APP_RESUMED_EVENT("app_resumed", "app_resumed"),
    APP_BACKGROUND_EVENT("appBackground", "appBackground"),
    ARTICLE_CLOSED_EVENT("article_closed", "article_closed"),
    APPLICATION_FIRST_RUN_EVENT("appFirstRun", "appFirstRun"),
    APPLY_CAMPAIGN_EVENT("ApplyCampaignEvent", "ApplyCampaignEvent"),
    TRC_NO_CONTENT_EVENT("TrcNoContent"),
    FETCH_ITEM_ERROR("fetchItemsError"),
    /**
     * FETCH_ITEM_ERROR above has only a Kusto name, while this success counterpart also has a user
     * name, so only the success case gives a non-empty getAnalyticsName.
     */
    FETCH_ITEM_SUCCESS("fetchItemsSuccess", "_fetchItemsSuccess"),

    //Native Ad Events
    NATIVE_AD_CLICK_EVENT("nativeAdClick", "_dfp_native_click"),
    NATIVE_AD_OPENED_EVENT("nativeAdOpened", "dfp_native_opened"),
    STORY_NATIVE_ADD_VISIBLE_EVENT("storyAdVisible", "storyAd_visible"),
    STORY_NATIVE_ADD_EMPTY_EVENT("storyAdEmpty", "storyAd_empty"),

    //Interstitial Ad Events
    INTERSTITIAL_AD_LOADED_EVENT("interstitialAdLoad", "interstitialAd_load"),
    INTERSTITIAL_AD_FAILED_EVENT("interstitialAdFail", "interstitialAd_fail"),
    INTERSTITIAL_AD_SHOWN_EVENT("interstitialAdShow", "interstitialAd_show"),
    INTERSTITIAL_AD_CLOSED_EVENT("interstitialAdClose", "interstitialAd_close"),

    //Ad Events
    AD_LOADED_EVENT("dfpAdLoad", "dfp_ad_load"),
    AD_FAILED_EVENT("dfpAdFail", "dfp_ad_fail"),
    AD_SHOWN_EVENT("AdImpression", "ad_impression"),

    //Settings Events
    ENABLE_HOME_SCREEN_FROM_SETTINGS_EVENT("enableHSN", "settings_enableHomeScreenNews"),
    DISABLE_HOME_SCREEN_FROM_SETTINGS_EVENT("disableHSN", "settings_disableHomeScreenNews"),
    SEND_FEEDBACK_FROM_SETTINGS_EVENT("settingsFDBK", "settings_sentFeedback"),

    //Feedback Events
    SEND_FEEDBACK_FROM_FEED_EVENT("feedFDBK", "feed_sentFeedback"),
    SEND_FEEDBACK_FROM_PREVIEWPAGE_EVENT("previewPageFDBK", "previewPage_sentFeedback"),
    SEND_FEEDBACK_FROM_SHOW_ALL_CAROUSEL_ITEM_EVENT("showAllCarouselFDBK", "carousel_show_all_sentFeedback"),
    SEND_FEEDBACK_FROM_SHOW_ALL_SECTION_ITEM_EVENT("showAllSectionFDBK", "section_show_all_sentFeedback"),

    //User Events Selection Dialog
    USER_SELECTION_APPEARED("selectionAppear", "user_selection_appear"),
    USER_SELECTION_TRANSITION_AUTO("selectionTransAuto", "user_selection_transition_auto"),
    USER_SELECTION_CLICKED_BUTTON("selectionBtnClicked", "user_selection_button_clicked"),
    HOT_KEYWORDS_FAILED("hotKeywordsfailed", "hot_keywords_failed"),

    //More Stories
    MORE_STORIES_FAB_CLICK("feedFabClick", "_feed_fabClicked"),
    NATIVE_READ_MORE_CLICK("nativeReadMoreClick", "_readMore_native_click"),

    //Carousel
    CAROUSEL_SHOW_ALL_EVENT("carousel_showAll", "_carousel_showAll"),
    CAROUSEL_VISIBLE_EVENT("carousel_visible", "_carousel_visible"),
    CAROUSEL_SCROLL_EVENT("carousel_scroll", "_carousel_scroll"),
    CAROUSEL_CLICK_EVENT("carousel_click", "_carousel_click"),
    CAROUSEL_EMPTY_EVENT("empty_carousel", "_empty_carousel"),

    // Native preview events
    PREVIEW_PAGE_SHOW_EVENT("previewPageShown", "previewPageShown"),
    OPEN_BROWSER_INSTEAD_OF_PREVIEW_EVENT("browserInsteadOfPreview"),
    PREVIEW_PAGE_ERROR("previewPageError"),
    WEB_VIEW_ERROR("webViewError", "web_view_error"),
    IMAGE_LOAD_FAILED_EVENT("imageLoadFailed"),

    //Section
    SECTION_SHOW_ALL_EVENT("section_showAll", "_section_showAll"),
    SECTION_VISIBLE_EVENT("section_visible", "_section_visible"),
    SECTION_EMPTY_EVENT("empty_section", "_empty_section"),
    //Story
    STORY_EMPTY_EVENT("emptyStory", "_empty_story"),
    STORY_READ_MORE_EVENT("storyReadMore", "_read_more"),
    STORY_SWIPE_UP_EVENT("storySwipeUp", "_swipe_up"),
    STORY_SWIPE_DOWN_EVENT("storySwipeDown", "_swipe_down"),
    STORY_SWIPE_EVENT("storySwipe", "story_swipe"),
    SUB_STORY_NEXT_EVENT("subStoryNext", "sub_story_next"),
    SUB_STORY_BACK_EVENT("subStoryBack", "sub_story_back"),
    STORY_EXPERIENCE_COMPLETED_EVENT("storyExpCompleted", "story_experience_completed"),
    STORY_PAUSE_EVENT("storyPause", "story_pause"),
    STORY_RESUME_EVENT("storyResume", "story_resume"),
    STORY_VISIBLE_EVENT("storyVisible", "story_visible"),
    SUB_STORY_VISIBLE_EVENT("subStoryVisible", "sub_story_visible"),
    STORY_EXPERIENCE_EXIT_EVENT("storyExpExit", "story_experience_exit"),
    STORY_ITEM_NOT_SHOWN("storyItemNotShow", "storyItemNotShown"),
    //Sub category
    SUB_CATEGORY_VISIBLE_EVENT("subCategoryVisible", "_sub_category_visible"),
    SUB_CATEGORY_SCROLL_EVENT("subCategoryScroll", "_sub_category_scroll"),
    SUB_CATEGORY_CLICK_EVENT("subCategoryClick", "_sub_category_click"),
    SUB_CATEGORY_EMPTY_EVENT("emptySubCategory", "_empty_sub_category"),

    //Twitter Events
    TWITTER_CAROUSEL_CLICK_EVENT("tCarouselClick", "_twitter_carousel_click"),
    TWITTER_CAROUSEL_VISIBLE_EVENT("tCarouselVisible", "_twitter_carousel_visible"),
    TWITTER_CAROUSEL_SCROLL_EVENT("tCarouselScroll", "_twitter_carousel_scroll"),
    TWITTER_CAROUSEL_EMPTY_EVENT("tEmptyCarousel", "_twitter_empty_carousel"),
    TWITTER_STORY_CLICK_EVENT("tStoryClick", "_twitter_story_click"),
    TWITTER_STORY_READ_MORE_CLICK_EVENT("tStoryReadMoreClick", "_twitter_story_read_more_click"),
    TWITTER_STORY_SWIPE_UP_EVENT("tStorySwipeUp", "_twitter_story_swipe_up"),
    TWITTER_STORY_SWIPE_DOWN_EVENT("tStorySwipeDown", "_twitter_story_swipe_down"),

    // Theme
    CHANGE_THEME_EVENT("changeTheme", "change_theme"),
    // Twitter sign in
    TWITTER_FEED_SIGN_IN_FAILED_EVENT("twitterSignInFailed", "_sign_in_failed"),
    TWITTER_FEED_SIGN_IN_VISIBLE_EVENT("twitterSignInVSBL", "_sign_in_visible"),
    TWITTER_FEED_SIGN_IN_CLICK_EVENT("twitterSignInClick", "_sign_in_click"),
    TWITTER_FEED_SIGN_IN_DONE_EVENT("twitterSignInDone", "_sign_in_done"),
    TWITTER_FEED_SIGN_IN_CANCEL_EVENT("twitterSignInCancel", "twitter_sign_in_cancel"),
    /**
     * tSaveUserDetailFail is 19 characters (1+4+4+6+4), one under the 20-character Kusto limit,
     * while the user name beside it is spelled out.
     */
    TWITTER_FEED_STORE_USER_CREDENTIALS_FAILED_EVENT("tSaveUserDetailFail", "_save_user_details_failed"),
    // personalization feed
    TWITTER_FEED_EMPTY_EVENT("twitterEmptyFeed", "_empty_feed"),
    TWITTER_FEED_TWEETS_VISIBLE_EVENT("twitterFeedVSBL", "_feed_visible"),
    TWITTER_FEED_ITEM_CLICK_EVENT("tFeedItemClick", "_feed_item_click"),
    /**
     * twitterFeedItemVSBL counts 19 characters, within the Kusto limit of 20; the matching user
     * name writes the words in full under its 40-character limit.
     */
    TWITTER_FEED_ITEM_VISIBLE_EVENT("twitterFeedItemVSBL", "twitter_feed_item_visible"),
    TWITTER_FEED_TWEETS_FROM_TWITTER_SERVER_EVENT("tPersonalTwitter", "twitter_feed_tweets_from_twitter_server"),
    /**
     * This user name counts 39 characters (twitter_ 8, feed_ 5, tweets_ 7, from_ 5, taboola_ 8,
     * server 6), one below the limit of 40. The Twitter-server constant above has the same count,
     * because twitter_ and taboola_ are both 8.
     */
    TWITTER_FEED_TWEETS_FROM_TABOOLA_SERVER_EVENT("tPersonalTaboola", "twitter_feed_tweets_from_taboola_server"),
    TWITTER_FEED_SCROLL_TO_TOP_EVENT("tFeedScrollToTop", "_feed_scroll_to_top_click"),
    TWITTER_LOGOUT_CANCELED_EVENT("twitterLogoutCancel", "twitter_log_out_cancel"),
    TWITTER_LOGOUT_PERFORMED_EVENT("twitterLogoutDone", "twitter_log_out_done"),

    // InApp Upgrade
    AVAILABLE_VERSION_CODE("AvailableVersionCode", "AvailableVersionCode"),
    UPDATE_AVAILABILITY("UpdateAvailability", "UpdateAvailability"),
    IN_APP_UPGRADE_DISPLAY("InAppUpgradeDisplay", "InAppUpgradeDisplay"),
    USER_ACCEPT_THE_UPDATE("UserAcceptTheUpdate", "UserAcceptTheUpdate"),
    NO_THANKS_PRESSED("NoThanksPressed", "NoThanksPressed"),
    UPGRADE_CANCEL("UpgradeCancel", "UpgradeCancel"),
    UPGRADE_FAILURE("UpgradeFailure", "UpgradeFailure"),
    WAIT_FOR_THE_NEXT_DAY("WaitForTheNextDay", "WaitForTheNextDay"),
    DOWNLOAD_COMPLETE("DownloadComplete", "DownloadComplete"),
    UPDATE_SUCCESS("UpdateSuccess", "UpdateSuccess"),
    INSTALLING("Installing", "Installing"),
    DOWNLOAD_STARTED("DownloadStarted", "DownloadStarted"),
    NATIVE_DLG_CLICK("NativeDlgClick", "NativeDlgClick"),
    NATIVE_DLG_CLOSE("NativeDlgClose", "NativeDlgClose"),
    /**
     * NativeUpdateDlgShown is exactly 20 characters (6+6+3+5), the Kusto maximum, while the user
     * name NativeUpdateDialogShown spells the word out.
     */
    NATIVE_DLG_SHOWN("NativeUpdateDlgShown", "NativeUpdateDialogShown"),
    /**
     * RdrPlaySiteForUpdate is also exactly 20 characters (3+4+4+3+6). It is accepted because only
     * lengths over 20 throw.
     */
    UPDATE_METHOD_WEBSITE("RdrPlaySiteForUpdate", "RdrPlaySiteForUpdate"),
    UPDATE_METHOD_PLAY_APP("RdrPlayAppForUpdate", "RdrPlayAppForUpdate"),

    // Multiple articles view
    HIDE_MULTIPLE_ARTICLES_VIEW("HideMulArticleView", "HideMultipleArticlesView"),

    ON_BACK_PRESS_NPE("backPressNPE", "backPressNPE"),

    // Dagger component init failed
    DAGGER_COMPONENT_INIT_FAILED("daggerCompFailed", "daggerComponentInitFailed"),

    //BottomNavigation
    BOTTOM_NAVIGATION_CLICK("BotNavClick", "BotNavigationClick"),

    //User Consent
    USER_CONSENT_DISMISSED("UCFormDismissed", "UCFormDismissed"),
    USER_CONSENT_FORM_SHOWN("UCFormShown", "UCFormShown"),
    USER_CONSENT_SETTING_CLICK("UCFormSettingClick", "UCFormSettingClick"),
    /**
     * The user-consent outcome constants from here through FormNotAvailable use the one-argument
     * constructor, so each has an empty user name.
     */
    USER_CONSENT_UPDATE_SUCCESS("UCInfoUpdateSuccess"),
    USER_CONSENT_UPDATE_FAILURE("UCInfoUpdateFailure"),
    USER_CONSENT_LOAD_FAILURE("UCFormLoadFailure"),
    USER_CONSENT_FORM_AVAILABLE("UCFormAvailable"),
    USER_CONSENT_FORM_NOT_AVAILABLE("UCFormNotAvailable"),

    // Settings
    SETTINGS_SECTION_STATE_CHANGED("SectionStateChanged", "SectionStateChanged"),
    SETTINGS_SECTION_POSITION_CHANGED("SectionReordered", "SectionPositionChanged"),

    VIDEO_WATCH_FULL("VideoWatchFull", "video_watch_full"),
    VIDEO_SWIPE_UP("VideoSwipeUp", "video_swipe_up"),
    VIDEO_SWIPE_DOWN("VideoSwipeDown", "video_swipe_down"),
    VIDEO_CLICKED("VideoClicked", "video_click_event"),
    VIDEO_VISIBLE("VideoVisible", "video_visible_event"),
    VIDEO_STARTED_PLAYING("VideoStartedPlaying", "video_started_playing"),
    VIDEO_COMPLETED("VideoCompleted", "video_completed"),
    VIDEO_WATCHED_IN_PERCENTS("VideoCompletedInQ", "video_completed_in_percents"),
    VIDEO_MUTE_BUTTON_CLICK("VideoMuteBtnClick", "video_mute_button_click"),
    VIDEO_EXCEPTION("FailedToPlayVideo", "failed_to_play_video"),

    LOCAL_NEWS_SMOKE_TEST_CLICK("LocalNewsTestClick", "Local_news_test_click"),

    NOTIFICATION_SUBSCRIBE("SubscribeNotify", "subscribe_for_notifications"),

    PAGE_VIEW_TEST_VARIANT("PageViewTestVariant", "pageView_test_variant"),
    REMOTE_CONFIG_FETCH_FAILED("RemoteConfFetchFail", "remote_conf_fetch_failed"),

    VIGNETTE_FETCH_FAILED("VignetteFetchFailed"),
    VIGNETTE_CLICK("VignetteClick", "vignette_click"),
    VIGNETTE_DISPLAY_FAILED("VignetteDisplayFail", "vignette_display_failed"),

    MENU_CONTENT_CLICK("MenuContentClick", "menu_content_click"),

    CLICK_ON_MENU("ClickOnMenu", "click_on_menu"),

    STORIES_THREE_DOTS("StoriesThreeDots", "Stories_three_dots"),
    STORIES_SETTINGS("StoriesSettings", "Stories_settings"),
    STORIES_SHARE("StoriesShare", "Stories_share"),
    /**
     * The semicolon ends the constant list. Every constant above is constructed once, in
     * declaration order, when the enum class initializes, and the first overlong name stops that
     * initialization.
     */
    WHATS_NEXT_CLICK("WhatsNextClick", "whats_next_click");

    /**
     * These instance fields have constant initializers, which are assigned before the constructor
     * body runs, so the checks below always compare against 20 and 40.
     */
    private final int KUSTO_LIMIT = 20;
    private final int FIREBASE_LIMIT = 40;
    /**
     * The name sent to Kusto, read through getKustoAnalyticsName.
     */
    private final String kustoAnalyticsName;
    /**
     * The name returned by getAnalyticsName; the one-argument constructor sets it to an empty
     * string.
     */
    private final String userAnalyticsName;

    /**
     * Validates the Kusto name first and then the user name, so a constant with both names too
     * long reports only the Kusto one. Lengths equal to the limit pass: a 20-character Kusto name
     * is stored, while a 21-character one throws with a message giving the name, its length and
     * the limit. The names are stored only after both checks succeed.
     */
    AnalyticsEvent(String kustoAnalyticsName, String userAnalyticsName) {
        if (kustoAnalyticsName.length() > KUSTO_LIMIT) {
            throw new IllegalArgumentException(String.format("The KUSTO EVENT %s is %d length is should be lower than %d,please change the event name", kustoAnalyticsName, kustoAnalyticsName.length(), KUSTO_LIMIT));
        }

        if (userAnalyticsName.length() > FIREBASE_LIMIT) {
            throw new IllegalArgumentException(String.format("The FIREBASE EVENT %s is %d length is should be lower than %d,please change the event name", userAnalyticsName, userAnalyticsName.length(), FIREBASE_LIMIT));
        }

        this.kustoAnalyticsName = kustoAnalyticsName;
        this.userAnalyticsName = userAnalyticsName;
    }

    /**
     * Returns the user-sink name, which the class comment identifies as the Firebase name. It is
     * an empty string for constants built with one argument.
     */
    public String getAnalyticsName() {
        return userAnalyticsName;
    }

    /**
     * Returns the Kusto name exactly as it was given to the constructor; it can be an empty
     * string, as for the settings-notification constants.
     */
    public String getKustoAnalyticsName() {
        return kustoAnalyticsName;
    }

    /**
     * Used by constants that have only a Kusto name. It stores that name as given and fills the
     * user name with an empty string, so getAnalyticsName returns "" rather than null for these
     * constants.
     */
    AnalyticsEvent(String kustoAnalyticsName) {
        this.kustoAnalyticsName = kustoAnalyticsName;
        this.userAnalyticsName = "";
    }
}
