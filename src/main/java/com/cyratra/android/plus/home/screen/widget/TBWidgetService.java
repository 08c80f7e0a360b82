/*
 * Supplies each widget list's adapter, building a fresh WidgetItemsFactory on the application
 * context for every request without reading the intent's widget id.
 */
package com.cyratra.android.plus.home.screen.widget;

import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TBWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetItemsFactory(getApplicationContext());
    }
}
