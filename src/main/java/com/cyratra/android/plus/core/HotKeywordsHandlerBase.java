/*
 * Abstract contract for fetching hot keywords for one notification id, with an optional chip
 * style. Load results go to one required listener and keyword selections to the other.
 */
package com.cyratra.android.plus.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.hotkeywords.model.ChipStyle;
import com.cyratra.android.hotkeywords.impl.HotKeywordsManager;

public abstract class HotKeywordsHandlerBase implements Initializable {

    public abstract void fetchHotKeywords(@NonNull String notificationId, @Nullable ChipStyle hkTopics, @NonNull HotKeywordsManager.HotKeywordsLoadCallback listener, @NonNull HotKeywordsManager.KeywordSelectionListener callback);

}
