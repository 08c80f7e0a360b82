/*
 * Abstract base for the home-screen news manager that adds access to its parsed config and
 * application context, plus a callback for waiting on a ready instance.
 */
package com.cyratra.android.plus.home.screen.news;

import android.content.Context;

import com.cyratra.android.plus.core.BaseHomeScreenNewsManager;

public abstract class HomeScreenNews extends BaseHomeScreenNewsManager {

    abstract public HomeScreenNewsConfig getHomeScreenNewsConfig();

    abstract public Context getApplicationContext();

    public interface Callback2 {
        void onError(Throwable throwable);

        void onReady(HomeScreenNews homeScreenNews);
    }
}
