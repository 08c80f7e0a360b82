/*
 * Sends one HTTP request per run to a fixed URL, choosing the HTTP method and JSON body from an
 * integer code and reporting the outcome to an optional RequestListener. run checks the stored key
 * and dispatches the code to sendGet or sendWithMethod. sendWithMethod builds its body through
 * buildJson, which combines the add*Info helpers with the payload string and stored preferences.
 * Each run opens and disconnects its own connection and calls the listener on the thread running
 * the task.
 */
package com.beltara.hoood.network;

import android.content.Context;
import android.os.Build;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.beltara.hoood.HoodApi;
import com.beltara.hoood.PreferenceStore;
import com.beltara.hoood.util.Logger;
import com.beltara.hoood.util.NotificationHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRequest implements Runnable {

    private static final String LOG_TAG = SendRequest.class.getSimpleName();
    /**
     * Read once at construction; run sends nothing when it is empty, and addUserInfo adds it to
     * the user object as utm_ht.
     */
    private final String apiKey;
    private final String payload;
    private final String url;
    private final Context context;
    private final RequestListener listener;
    /**
     * Set only by the second constructor; addErrorInfo puts it under "e" for codes 0, 3 and 4, and
     * only when it is non-empty.
     */
    private JSONObject jsonBody;
    /**
     * Selects both the HTTP method in run and the body fields in buildJson; codes not listed in
     * run send nothing.
     */
    private final int code;

    public SendRequest(Context context, int code, String var, String url, RequestListener listener) {
        Logger.verbose(LOG_TAG, "BrightlaneSendRequest() called with:\ncode = [" + code + "],\nvar = [" + var + "],\nurl = [" + url + "]");
        this.apiKey = PreferenceStore.getUtm();
        this.context = context;
        this.code = code;
        this.payload = var;
        this.url = url;
        this.listener = listener;
    }

    /**
     * Same as the first constructor plus an error object; passing null or an empty object yields
     * the same request body as the first constructor.
     */
    public SendRequest(Context context, int code, String var, String url, RequestListener listener, JSONObject jsonObject) {
        Logger.verbose(LOG_TAG, "BrightlaneSendRequest() called with:\ncode = [" + code + "],\nvar = [" + var + "],\nurl = [" + url + "],\njsonObject = [" + jsonObject + "]");
        this.apiKey = PreferenceStore.getUtm();
        this.context = context;
        this.code = code;
        this.payload = var;
        this.url = url;
        this.listener = listener;
        this.jsonBody = jsonObject;
    }

    /**
     * Used for codes 1, 2 and 250; sends no body and reports the status code with either the
     * status message or the body text.
     */
    private void sendGet() {

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());

            connection.setRequestMethod("GET");
            connection.setDoInput(true);     // Allow Inputs
            connection.setUseCaches(false);  // Don't allow Cached copies
            connection.setConnectTimeout(5000);
            connection.connect();

            String responseMessage = connection.getResponseMessage();

            // Codes 2 (notification) and 250 (beacon list) read the body. The tracker GET (1)
            // passes the HTTP status message instead.
            if (code == 2 || code == 250) {
                BufferedReader inputBuffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder result = new StringBuilder();
                String inputLine;
                // Each line loses its terminator and gets "\n" back, so a body of "a\r\nb" arrives
                // as "a\nb\n", and a non-empty result always ends in a newline.
                while ((inputLine = inputBuffer.readLine()) != null) {
                    result.append(inputLine).append("\n");
                }

                inputBuffer.close();
                responseMessage = result.toString();
            }

            if (listener != null) {
                // The status code is read after the body; if reading the body throws, as
                // HttpURLConnection does for error statuses, the listener gets onFailure instead
                // of onResponse.
                listener.onResponse(connection.getResponseCode(), responseMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns a new object holding only the fields for the current code, or an empty object,
     * encoded as {}, for any other code. If a put or parsing the stored user JSON fails, the
     * exception is logged and reported and the partly filled object is still returned, so the
     * request goes out with whatever fields were added before the failure.
     */
    private JSONObject buildJson() {
        JSONObject object = new JSONObject();
        try {
            switch (code) {
                case 0:
                    addDeviceInfo(object);
                    addUserInfo(object);
                    addErrorInfo(object);
                    object.put("token", payload);
                    break;
                case 6:
                case 240:
                    // Codes 6 and 240 take the token from preferences and send the payload as
                    // "push", unlike codes 0, 3, 4, 5, 201 and 205, where the payload itself is
                    // sent as the token.
                    object.put("token", PreferenceStore.getToken());
                    addUserInfo(object);
                    object.put("app", context != null ? NotificationHelper.getPackageName(context) : "");
                    object.put("push", payload);
                    break;
                case 599:
                    addDeviceInfo(object);
                    addUserInfo(object);
                    object.put("tm", NotificationHelper.getTotalStorageBytes());
                    object.put("am", NotificationHelper.getAvailableStorageBytes());
                    object.put("msg", payload);
                    break;
                case 5:
                    addUserInfo(object);
                    object.put("app", context != null ? NotificationHelper.getPackageName(context) : "");
                    object.put("token", payload);
                    object.put("app_version", context != null ? NotificationHelper.getVersionName(context) : "");
                    object.put("sdk_version", "20.0.0");
                    break;
                case 4:
                case 3:
                    addErrorInfo(object);
                    addUserInfo(object);
                    object.put("app", context != null ? NotificationHelper.getPackageName(context) : "");
                    object.put("token", payload);
                    break;
                case 201:
                case 205:
                    addDeviceInfo(object);
                    addUserInfo(object);
                    object.put("token", payload);
                    // Echoes the code in the body, since 201 and 205 otherwise build identical
                    // fields; the same holds for 220, 221 and 230 below.
                    object.put("code", code);
                    break;
                case 230:
                case 220:
                case 221:
                    addDeviceInfo(object);
                    addUserInfo(object);
                    object.put("token", PreferenceStore.getToken());
                    object.put("id", payload);
                    object.put("code", code);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HoodApi.reportCrash(e.toString());
        }

        return object;
    }

    /**
     * Used for the PUT and POST codes; the body is built after connect, and the status is read
     * only after the output stream is closed. The listener receives the status message, never the
     * response body.
     */
    private void sendWithMethod(String method) {
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());

            connection.setRequestMethod(method);
            connection.setDoInput(true);     // Allow Inputs
            connection.setDoOutput(true);
            connection.setUseCaches(false);  // Don't allow Cached copies
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

            // Make a JSON object and put data in it and finally convert it to string before sending to server
            String jsonDATA = buildJson().toString();
            // The JSON is sent as UTF-8 bytes, so non-ASCII characters are kept.
            outputStream.write(jsonDATA.getBytes(StandardCharsets.UTF_8));

            outputStream.flush();
            outputStream.close();

            if (listener != null) {
                listener.onResponse(connection.getResponseCode(), connection.getResponseMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Adds app, platform and device fields; ts_current is Unix seconds by integer division, so
     * 12345 ms becomes 12, and lang is the language's display name in the default locale, not a
     * language code.
     */
    private void addDeviceInfo(JSONObject object) throws JSONException {
        object.put("app", context != null ? NotificationHelper.getPackageName(context) : "");
        object.put("app_version", context != null ? NotificationHelper.getVersionName(context) : "");
        object.put("sdk_version", "20.0.0");
        object.put("os", "android");
        object.put("version", Build.VERSION.RELEASE);
        object.put("mfg", Build.MANUFACTURER);
        object.put("model", Build.MODEL);
        object.put("sdk", Build.VERSION.SDK_INT);
        object.put("ts_current", System.currentTimeMillis() / 1000);
        object.put("lang", Locale.getDefault().getDisplayLanguage());
    }

    private void addErrorInfo(JSONObject object) throws JSONException {
        if (jsonBody != null && jsonBody.length() > 0) {
            object.put("e", jsonBody);
        }
    }

    /**
     * Starts from the stored user JSON string, or an empty object when that string is empty; a
     * stored string that is not valid JSON throws JSONException, which buildJson catches. When
     * reached through run the key is non-empty, so utm_ht is always added.
     */
    private void addUserInfo(JSONObject object) throws JSONException {
        JSONObject uObj;
        if (PreferenceStore.getObject().equals("")) {
            uObj = new JSONObject();
        } else {
            uObj = new JSONObject(PreferenceStore.getObject());
        }

        if (!apiKey.equals("")) {
            uObj.put("utm_ht", apiKey);
        }
        object.put("u", uObj);
    }

    /**
     * Needs a non-empty key, otherwise it logs and returns without calling the listener. Codes 1,
     * 2 and 250 use GET; 3, 4, 5, 6 and 240 use PUT; 0, 201, 205, 220, 221, 230 and 599 use POST;
     * any other code does nothing.
     */
    @Override
    public void run() {
        if (apiKey.equals("")) {
            Logger.warn("No api key provided.");
            return;
        }
        switch (code) {
            case 1:
            case 2:
            case 250:
                sendGet();
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                sendWithMethod("PUT");
                break;
            case 230:
            case 0:
            case 205:
            case 201:
            case 599:
            case 220:
            case 221:
                sendWithMethod("POST");
                break;
            case 240:
                sendWithMethod("PUT");
                break;
            default:
                break;
        }
    }
}
