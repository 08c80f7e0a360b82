/*
 * Creates the hot keywords layout and passes topics to it. renderView builds a new layout on each
 * call, hands it to the caller and keeps it as the current one. showTopics fills the current
 * layout, so renderView must run first. The context, storage and event sender given at
 * construction are shared by every layout it creates.
 */
package com.cyratra.android.hotkeywords.impl;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.hotkeywords.model.ChipStyle;
import com.cyratra.android.hotkeywords.model.HotTopics;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HotKeywordsManager {

    @NonNull
    private Context context;

    @NonNull
    private HotKeywordsEventSender tracker;

    @NonNull
    private HotKeywordsStorage storage;

    private HotKeywordsLayout view;

    HotKeywordsManager(@NonNull Context context, @NonNull HotKeywordsStorage storage, @NonNull HotKeywordsEventSender tracker) {
        this.context = context;
        this.storage = storage;
        this.tracker = tracker;
    }

    void showTopics(HotTopics topics, KeywordSelectionListener listener, Context context) {
        view.showKeywords(topics, listener, context);
    }

    /**
     * Each call replaces the previous layout, and only the newest one receives later topics.
     */
    void renderView(@Nullable ChipStyle chipStyle, @NonNull HotKeywordsLoadCallback loadCallback) {
        view = new HotKeywordsLayout(context, chipStyle, storage, tracker);
        HotKeywordsView hotKeywordsView = view.asView();
        loadCallback.onViewReady(hotKeywordsView);
    }

    public interface HotKeywordsLoadCallback {
        void onViewReady(HotKeywordsView hotKeywordsView);
        void onError(Throwable e);
    }

    public interface KeywordSelectionListener {
        void onKeywordSelected(HotTopics.KeyWords keyword);
    }
}
