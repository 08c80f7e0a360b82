/*
 * Static entry points for the SDK's network calls. Each method builds a SendRequest from an
 * integer code, a body or token and a URL, hands it to the shared TaskExecutor, and reacts through
 * an anonymous RequestListener. Replies write back into PreferenceStore, which holds the shared
 * state: the push token, the enabled flag, the last tracker map and its success flag, and the last
 * location send time. Several methods first check BeltaraHoood.isSdkEnabled() or the builder's
 * beacon switch and return early. postActivity chains into patchUserExtraTrack after any response,
 * and getNotification sends parse failures on through reportCrash.
 */
package com.beltara.hoood;

import android.content.Context;

import com.beltara.hoood.n.BeaconManager;
import com.beltara.hoood.network.RequestListener;
import com.beltara.hoood.network.SendRequest;
import com.beltara.hoood.network.TaskExecutor;
import com.beltara.hoood.util.Logger;
import com.beltara.hoood.util.NotificationHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoodApi {

  private static final String tag = "h";

  /**
   * Fetches beacon settings from the given URL with request code 250 and an empty body. A JSON
   * reply goes to handleBeaconResponse; a body that fails to parse is only printed. Nothing is
   * sent when the builder has beacons switched off or the SDK is disabled, and the beacon switch
   * is checked first.
   */
  public static void askForBeacons(String url) {
    Logger.debug(tag, "askForBeacons()");
    if (BeltaraHoood.getBuilder().isBeaconsDisabled()) {
      Logger.warning(tag, "postBeacon: Beacon is not enabled!");
      return;
    }
    if (!BeltaraHoood.isSdkEnabled()) {
      Logger.warning(tag, "askForBeacons(), but Example Push SDK is disabled. " +
          "Please, re-enable SDK to use Example features.");
      return;
    }
    TaskExecutor.getInstance().execute(new SendRequest(BeltaraHoood.getContext(),
        250, "", url, new RequestListener() {
      @Override
      public void onResponse(int codeType, String response) {
        Logger.info(tag, "Beacon response code: " + codeType + ", response: " + response);
        try {
          handleBeaconResponse(new JSONObject(response));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(Exception e) {
        Logger.error(tag, "Beacon onFailure(): " + e);
        e.printStackTrace();
      }
    }));
  }

  /**
   * Reports a geofence or polygon transition to the activity endpoint, with the code as the
   * request code and the geofence id as the body. The shown callers pass 220 on enter and 221 on
   * exit. The reply is only logged, and nothing is sent while the SDK is disabled.
   */
  public static void geofenceTransition(int transitionType, String id) {
    Logger.debug(tag, "geofenceTransition() called with: code = [" + transitionType
      + "], [" + id + "]");
    if (!BeltaraHoood.isSdkEnabled()) {
      Logger.warning(tag, "geofenceTransition() called with: code = [" + transitionType
        + "], id = [" + id + "], but Example Push SDK is disabled. " +
        "Please, re-enable SDK to use Example features.");
      return;
    }
    TaskExecutor.getInstance().execute(new SendRequest(BeltaraHoood.getContext(),
        transitionType, id, "https://t.service.example/v2/activity?type=mobile", new RequestListener() {
      @Override
      public void onResponse(int codeType, String response) {
        Logger.info(tag, "Geofence response code: " + codeType + ", response: " + response);
      }

      @Override
      public void onFailure(Exception e) {
        Logger.error(tag, "Geofence onFailure(): " + e);
        e.printStackTrace();
      }
    }));
  }

  /**
   * Fetches notification content from the URL a notification carried and parses it as a
   * multi-message JSON object. A null URL returns at once. There is no SDK-enabled check here, and
   * the request gets a null context.
   */
  public static void getNotification(final String urlFromNotification, boolean attachUrl) {
    if (urlFromNotification == null) {
      return;
    }
    // The suffix starts with '&', so it extends a query the URL already has: "a?id=7" becomes
    // "a?id=7&ver=2.0.0".
    final String url = urlFromNotification + "&ver=2.0.0";
    Logger.debug(tag, "getNotification() called with: url = [" + url + "]");
    TaskExecutor.getInstance().execute(new SendRequest(null, 2,
        "", url, new RequestListener() {
      @Override
      public void onResponse(int codeType, String body) {
        Logger.info(tag, "Notification response code: " + codeType + ", response: " + body);
        try {
          // An empty body means there is nothing to show and is not reported as a crash.
          if (body.length() == 0) {
            return;
          }
          // When attachUrl is false, the parser gets an empty string instead of the request URL.
          new RemoteMessageParser(BeltaraHoood.getContext())
            .parseMultiMessage(new JSONObject(body), attachUrl ? url : "");
        } catch (JSONException e) {
          Logger.error(tag, "JSONException: " + e.getMessage());
          e.printStackTrace();
          // reportCrash sends only while the SDK is enabled, so failures here can go unreported.
          reportCrash(e.toString());
        } catch (Exception e) {
          e.printStackTrace();
          reportCrash(e.toString());
        }
      }

      @Override
      public void onFailure(Exception e) {
        Logger.error(tag, "Notification onFailure(): " + e);
        e.printStackTrace();
      }
    }));
  }

  /**
   * Fires a request with code 1 at the given tracker URL and only logs the outcome. Unlike most
   * methods here, it has no SDK-enabled check and passes a null context.
   */
  public static void getTracker(String url) {
    Logger.debug(tag, "getTracker() called with: tracker = [" + url + "]");
    TaskExecutor.getInstance().execute(new SendRequest(null, 1,
        "", url, new RequestListener() {
      @Override
      public void onResponse(int codeType, String body) {
        Logger.info(tag, "Tracker response code: " + codeType + ", response: " + body);
      }

      @Override
      public void onFailure(Exception e) {
        Logger.error(tag, "Tracker onFailure(): " + e);
        e.printStackTrace();
      }
    }));
  }

  /**
   * Applies a beacon reply. An optional boolean "bla" sets BeaconManager's active flag, and each
   * entry of an optional "bl" array is registered with its "id", "ed" and "distance" values. A
   * missing or mistyped field throws into the catch and ends the loop, so entries before the bad
   * one stay registered and later ones are skipped.
   */
  private static void parseBeacon(JSONObject jsonObject) {
    Logger.debug(tag, "parseBeacon() called with: jsonObject = [" + jsonObject + "]");
    try {
      if (jsonObject.has("bla")) {
        BeaconManager.setActive(jsonObject.getBoolean("bla"));
      }
      if (jsonObject.has("bl")) {
        JSONArray beaconArray = jsonObject.getJSONArray("bl");
        for (int i = 0; i < beaconArray.length(); i++) {
          JSONObject beaconObject = beaconArray.getJSONObject(i);
          String beaconId = beaconObject.getString("id");
          String beaconData = beaconObject.getString("ed");
          long beaconTime = beaconObject.getLong("distance");
          BeaconManager.registerBeacon(beaconId, beaconData, beaconTime);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the subscription flag with code 6. On a 2xx reply, patchUserPushStatus clears the stored
   * unsubscribed token when status is true and stores the token when it is false.
   */
  static void patchUserSubscription(boolean status) {
    patchUserPushStatus(status, 6);
  }

  /**
   * Sends the new token with code 5 to the users endpoint and only logs the reply.
   */
  static void patchUserAppUpdate(String token) {
    Logger.debug(tag, "patchUserAppUpdate() called with: token = [" + token + "]");
    TaskExecutor.getInstance().execute(new SendRequest(BeltaraHoood.getContext(),
        5, token, "https://t.service.example/v2/users?type=mobile",
        new RequestListener() {
          @Override
          public void onResponse(int codeType, String body) {
            Logger.info(tag, "Patch user app update response code: " + codeType
              + ", response: " + body);
          }

          @Override
          public void onFailure(Exception e) {
            Logger.error(tag, "Patch user app update onFailure(): " + e);
            e.printStackTrace();
          }
        }));
  }

  /**
   * Sends the enabled flag with code 240 only when it differs from the stored flag, so repeated
   * calls with the same value do nothing. The stored flag itself changes only in the response
   * handler of patchUserPushStatus.
   */
  static void updatePushStatus(boolean isOn) {
    if (PreferenceStore.isSdkEnabled() == isOn) {
      return;
    }
    patchUserPushStatus(isOn, 240);
  }

  /**
   * Sends the tracker map with code 3 to the users endpoint. The request is skipped when the same
   * map, compared as its JSON string, already got a 2xx reply. The optional listener receives the
   * same response or failure after the stored flags are updated.
   */
  static void patchUserExtraTrack(final String token, final JSONObject trackerMap,
                                  final RequestListener listener) {
    Logger.debug(tag, "patchUserExtraTrack() called with: token = [" + token + "], "
      + "trackData = [" + trackerMap + "]");
    // A null trackerMap throws here, because toString() is called on it before any check.
    if (trackerMap.toString().equals(PreferenceStore.getTrackerMap())
      && PreferenceStore.isTrackerSuccess()) {
      return;
    }
    // The map is stored before sending, so after a failure trackerSuccess is false and the next
    // call with the same map retries.
    PreferenceStore.setTrackerMap(trackerMap.toString());
    TaskExecutor.getInstance().execute(new SendRequest(BeltaraHoood.getContext(),
        3, token, "https://t.service.example/v2/users?type=mobile",
        new RequestListener() {
          @Override
          public void onResponse(int codeType, String body) {
            Logger.info(tag, "Patch user extra track response code: " + codeType
              + ", response: " + body);
            // Only a 2xx code marks the map as delivered. Any other code lets an identical map be
            // sent again later.
            PreferenceStore.setTrackerSuccess(codeType >= 200 && codeType < 300);
            if (null != listener) {
              listener.onResponse(codeType, body);
            }
          }

          @Override
          public void onFailure(Exception e) {
            Logger.error(tag, "Patch user extra track onFailure(): " + e);
            PreferenceStore.setTrackerSuccess(false);
            e.printStackTrace();
            if (null != listener) {
              listener.onFailure(e);
            }
          }
        }, trackerMap));
  }

  static void patchUserLocationTrack(String token, JSONObject jsonObject) {
    Logger.debug(tag, "patchUserLocationTrack() called with: token = [" + token + "]");
    // Location is sent at most once every five minutes
    if (PreferenceStore.getLocationTime() + 300000L
      < System.currentTimeMillis()) {
      // Example: with a stored time of 1,000,000 ms, a new send is allowed only once the clock
      // passes 1,300,000 ms. The time is set only when a response arrives, so a request still in
      // flight does not block another call.
      TaskExecutor.getInstance().execute(new SendRequest(BeltaraHoood.getContext(),
          4, token, "https://t.service.example/v2/users?type=mobile",
          new RequestListener() {
            @Override
            public void onResponse(int codeType, String body) {
              Logger.info(tag, "Patch user location track response code: " + codeType
                + ", response: " + body);
              // Stored for any response code, including errors, but not when the request fails.
              PreferenceStore.setLocationTime(System.currentTimeMillis());
            }

            @Override
            public void onFailure(Exception e) {
              Logger.error(tag, "Patch user location track onFailure(): " + e);
              e.printStackTrace();
            }
          }, jsonObject));
    }
  }

  /**
   * Sends "enabled" or "disabled" with the given code and the stored token; without a token
   * nothing is sent. getToken must not return null, because isEmpty is called on the result. The
   * handler branches on the request code: code 6 updates the unsubscribed token, and any other
   * code updates the stored enabled flag.
   */
  private static void patchUserPushStatus(final boolean status, final int codeType) {
    final String tk = PreferenceStore.getToken();
    Logger.debug(tag, "patchUserPushStatus() called with: token = [" + tk + "], status = ["
      + status + "], codeType = [" + codeType + "]");
    if (tk.isEmpty()) {
      Logger.warning(tag, "patchUserPushStatus() called with: status = [" + status + "], codeType = ["
          + codeType + "], but token doesn't exists.");
      return;
    }
    String postData = status ? "enabled" : "disabled";
    TaskExecutor.getInstance().execute(new SendRequest(BeltaraHoood.getContext(), codeType,
        postData, "https://t.service.example/v2/users?type=mobile", new RequestListener() {
      @Override
      public void onResponse(int responseCode, String json) {
        Logger.debug(tag, "onResponse() called with: codeType = [" + responseCode + "], response = [" + json + "]");
        if (codeType == 6) {
          if (responseCode >= 200 && responseCode < 300) {
            // On success, subscribing clears the stored unsubscribed token and unsubscribing
            // stores the current token.
            PreferenceStore.setUnsubscribed(status ? "" : tk);
            Logger.debug(tag, "Successfully changed subscription status for user with token = [" + tk + "]");
          } else {
            Logger.warning(tag, "Unable to change subscription status for user with token = [" + tk + "]");
          }
        } else {
          if (responseCode >= 200 && responseCode < 300) {
            PreferenceStore.setSdkEnabled(status);
            Logger.debug(tag, "Successfully changed enabled/disabled status for user with token = [" + tk + "]");
          } else {
            // A non-2xx reply stores the opposite of the requested status. For example,
            // updatePushStatus(true) answered with 500 leaves the enabled flag false.
            PreferenceStore.setSdkEnabled(!status);
            Logger.warning(tag, "Unable to change enabled/disabled status for user with token = [" + tk + "]");
          }
        }
      }

      @Override
      public void onFailure(Exception e) {
        // A network failure only logs, so the stored flags stay as they were.
        Logger.exception(tag, "onFailure:\n", e);
      }
    }));
  }

  /**
   * Package-level entry to parseBeacon, used by askForBeacons.
   */
  static void handleBeaconResponse(JSONObject response) {
    parseBeacon(response);
  }

  /**
   * Posts an activity code with the stored token to the activity endpoint. After any response,
   * code 201 marks the first launch done and code 205 processes the pending count. A non-empty
   * stored tracker map is then sent again through patchUserExtraTrack, which skips the send if
   * that map already succeeded. On failure, only code 205 gets extra handling, through
   * handleUnknownHost.
   */
  public static void postActivity(final int code) {
    Logger.debug(tag, "postActivity() called with: code = [" + code + "]");
    final Context context = BeltaraHoood.getContext();
    TaskExecutor.getInstance().execute(new SendRequest(context, code,
        PreferenceStore.getToken(), "https://t.service.example/v2/activity?type=mobile", new RequestListener() {
          @Override
          public void onResponse(int codeType, String json) {
            Logger.info(tag, "Activity response code: " + codeType + ", response: " + json);
            if (code == 201) {
              PreferenceStore.markFirstLaunchDone();
            }
            if (code == 205) {
              NotificationHelper.processPendingCount(code);
            }
            // A null result or an empty object skips the resend.
            JSONObject jsonObject = NotificationHelper.parseJsonObject(PreferenceStore.getTrackerMap());
            if (null != jsonObject && 0 < jsonObject.length()) {
              patchUserExtraTrack(PreferenceStore.getToken(), jsonObject, null);
            }
          }

          @Override
          public void onFailure(Exception e) {
            Logger.error(tag, "Activity onFailure(): " + e);
            e.printStackTrace();
            if (code == 205) {
              NotificationHelper.handleUnknownHost(e, context);
            }
          }
        }));
  }

  /**
   * Shorthand for postCrash with crash sending switched on.
   */
  public static void reportCrash(String requestBody) {
    postCrash(requestBody, false);
  }

  /**
   * Posts the crash text as the body with code 599 to the activity endpoint, unless disabled is
   * true or the SDK is disabled. The reply is only logged.
   */
  public static void postCrash(final String requestBody, boolean disabled) {
    Logger.debug(tag, "postCrash() called with: [" + disabled + "]["
        + requestBody + "]");
    if (disabled) {
      Logger.warning(tag, "postCrash: Crash is not enabled!");
      return;
    }
    if (!BeltaraHoood.isSdkEnabled()) {
      Logger.warning(tag, "postCrash() called with: message = [" + requestBody + "]"
        + ", but Example Push SDK is disabled. "
        + "Please, re-enable SDK to use Example features.");
      return;
    }
    TaskExecutor.getInstance().execute(new SendRequest(BeltaraHoood.getContext(),
        599, requestBody,
        "https://t.service.example/v2/activity?type=mobile", new RequestListener() {
      @Override
      public void onResponse(int codeType, String response) {
        Logger.info(tag, "Crash response code: " + codeType + ", response: " + response);
      }

      @Override
      public void onFailure(Exception e) {
        Logger.error(tag, "Crash onFailure(): " + e);
        e.printStackTrace();
      }
    }));
  }

  /**
   * Registers the token with code 0 at the users endpoint and sets push-init to true only on a 2xx
   * reply. When a listener is given, it receives the result and resetPushCallback runs afterwards.
   * On failure, mSendUser becomes true whether or not a listener exists.
   */
  static void postUser(String token, RequestListener listener) {
    Logger.debug(tag, "postUser() called with: token = [" + token + "]");
    TaskExecutor.getInstance().execute(new SendRequest(BeltaraHoood.getContext(), 0,
        token, "https://t.service.example/v2/users?type=mobile", new RequestListener() {
          @Override
          public void onResponse(int codeType, String json) {
            Logger.info(tag, "USER response code: " + codeType + ", response: " + json);
            PreferenceStore.setPushInit(codeType >= 200 && codeType < 300);
            if (null != listener) {
              listener.onResponse(codeType, json);
              BeltaraHoood.resetPushCallback();
            }
          }

          @Override
          public void onFailure(Exception e) {
            BeltaraHoood.mSendUser = true;
            Logger.error(tag, "User onFailure(): " + e);
            if (null != listener) {
              listener.onFailure(e);
            }
            e.printStackTrace();
          }
        }));
  }
}
