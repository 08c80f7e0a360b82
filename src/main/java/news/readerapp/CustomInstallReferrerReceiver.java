/*
 * Handles the install-referrer broadcast. It records that a referrer arrived, takes the value of
 * the referrer extra, URL-decodes it, and reads its c query parameter as the campaign. When the
 * campaign is non-empty, it reports it through AnalyticsTracker both as a user property and as
 * campaign tracking along with the raw referrer.
 */
package news.readerapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import timber.log.Timber;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.preferences.AppPreferences;
import com.cyratra.android.infra.utilities.BackgroundExecutor;

public class CustomInstallReferrerReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Timber.i("INSTALL_REFERRER received");

    AppPreferences preferences = new AppPreferences(context);
    // Set before the extras are inspected, so the flag is stored even when no referrer value turns
    // up.
    preferences.setReferrerReceived(true);

    Bundle extras = intent.getExtras();



    if (extras != null) {
    for (String key : extras.keySet()) {
      if (key.equals("referrer")) {
        Timber.i("onReceive: Play store referrer is available");
        Object referrerObj = extras.get(key);
        if (referrerObj != null) {
          // Prefixed with '?' so the referrer parses as a query string
          String campaign = parseCampaign("?" + referrerObj.toString());
          Timber.i("onReceive: referrerValue is %s", referrerObj.toString());

          sendUserProperties(context, referrerObj.toString(), campaign);


        } else  {
          Timber.w("Referrer from Play Store is empty");
        }
      } else {
        // Logged once for each extra whose key is not referrer, so a broadcast carrying several
        // extras yields several warnings even when the referrer is present.
        Timber.w("onReceive: couldn't find referrer key");
      }
    }
    } else {
      Timber.e(new Throwable("onReceive: intent extras are empty"));

    }
  }


  private String parseCampaign(@NonNull String url) {

    String campaign = null;
    try {
      // Decoding runs on the whole string first, so the referrer c%3Dspring%26s%3Dx becomes
      // ?c=spring&s=x and gives campaign spring; a malformed percent escape throws
      // IllegalArgumentException, which is caught below and leaves the result null.
      String decodedReferrerUrl = URLDecoder.decode(url, "UTF-8");
      Uri uri = Uri.parse(decodedReferrerUrl);
      campaign = uri.getQueryParameter("c");
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      Timber.e(new Throwable(e));
    }

    Timber.i("getCampaign: campaign value is -> %s", campaign);
    return campaign;
  }



  private void sendUserProperties(@NonNull Context context, @NonNull String referrer, @Nullable String campaign) {
    // isEmpty covers both null, which comes from a failed parse or a missing c, and the empty
    // string.
    if (!TextUtils.isEmpty(campaign))  {

      AnalyticsTracker analyticsTracker = new AnalyticsTracker(context, new BackgroundExecutor());
      HashMap<String, String> data = new HashMap<>();
      data.put("campaign", campaign);
      analyticsTracker.sendUserProperties(data);
      analyticsTracker.trackCampaign(data, referrer);

    } else {
      Timber.i("sendUserProperties: campaign is empty, no actions needed");
    }
  }
}
