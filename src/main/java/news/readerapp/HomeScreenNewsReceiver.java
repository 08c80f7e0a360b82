/*
 * Handles the home screen news broadcast by opening MainActivity on the URL carried in the intent,
 * then reporting the opening to the SDK plus's home screen news manager.
 */
package news.readerapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyratra.android.plus.core.HomeScreenManagerBase;
import com.cyratra.android.plus.core.TaboolaSdkPlus;
import com.cyratra.android.plus.home.screen.news.HomeScreenNewsManager;

import news.readerapp.view.main.view.MainActivity;

/**
 * The SDK plus's home screen news: opens the app on the URL it sends, as an article link, and
 * reports the opening, which counts against the day's cap.
 */
public class HomeScreenNewsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.startWithDeeplink(context, null, false, intent.getStringExtra(HomeScreenNewsManager.HOME_SCREEN_URL_TO_OPEN), false);
        HomeScreenManagerBase homeScreenNews = TaboolaSdkPlus.getHomeScreenNewsManager();
        // The manager can be null; the app still opens, but no opening is reported.
        if (homeScreenNews != null) {
            homeScreenNews.reportHomeScreenOpened();
        }
    }
}
