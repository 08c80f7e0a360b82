/*
 * Reads device facts from Android services and Build through static methods, each returning a
 * fallback instead of failing. The SIM country is fetched once through SdkDetailsHelper and then
 * served from LocalStorage. getCountryCode falls back to the default Locale's country. Location is
 * added to a JSON object or a string map only when a location permission is held and the passive
 * provider has a last fix.
 */
package com.cyratra.android.plus.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * Device facts reported with the SDK plus events and used to pick the localization.
 */
public final class TBDeviceInfoUtil {

    private TBDeviceInfoUtil() {
    }

    /**
     * The SIM's country, kept in the local storage once known; "" when there is no SIM country.
     */
    @NonNull
    public static String getSimCountry(@NonNull LocalStorage localStorage, @NonNull Context context) {
        String country = localStorage.getSimCountry();
        // An empty stored value counts as unknown, and empty results are never stored, so the
        // helper is asked again on every call until it returns a country.
        if (TextUtils.isEmpty(country)) {
            country = SdkDetailsHelper.getSimCountryIso(context);
            if (!TextUtils.isEmpty(country)) {
                localStorage.setSimCountry(country);
            }
        }
        // A null from the helper is mapped to "" so the @NonNull return holds.
        return country == null ? "" : country;
    }

    /**
     * The SIM's country, or the locale's country when the device has none.
     */
    @NonNull
    public static String getCountryCode(@NonNull LocalStorage localStorage, @NonNull Context context) {
        String country = getSimCountry(localStorage, context);
        // For example, a device without a SIM and with default locale en_US gives "US"; the
        // locale's country may itself be "".
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** Manufacturer and model, e.g. "samsung SM-G960F": the name blocked devices are listed by. */
    public static String getDeviceModelName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAppVersion(@NonNull Context context) {
        return SdkDetailsHelper.getAppVersion(context);
    }

    /** The mobile network operator's name, "" without one. */
    public static String getCarrierName(@NonNull Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager or a null name both give "".
        String name = telephony != null ? telephony.getNetworkOperatorName() : null;
        return name == null ? "" : name;
    }

    public static boolean isScreenOn(@NonNull Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager this reports false.
        return powerManager != null && powerManager.isInteractive();
    }

    /** The first IPv4 address of a network interface that is not the loopback, or null. */
    public static String getIpAddress() {
        try {
            // Interfaces and addresses are walked in the order the platform lists them, which
            // decides what "first" means. A null from getNetworkInterfaces makes Collections.list
            // throw, and the catch below turns that into null.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address
        }
        return null;
    }

    public static void addLocationToJson(@NonNull Context context, @NonNull JsonObject json) {
        Location location = getLastLocation(context);
        if (location != null) {
            // addProperty stores JSON numbers here, while addLocationToMap stores their decimal
            // strings.
            json.addProperty("lat", location.getLatitude());
            json.addProperty("lon", location.getLongitude());
        }
    }

    public static void addLocationToMap(@NonNull Context context, @NonNull Map<String, String> map) {
        Location location = getLastLocation(context);
        if (location != null) {
            map.put("lat", String.valueOf(location.getLatitude()));
            map.put("lon", String.valueOf(location.getLongitude()));
        }
    }

    /** The last location any provider found, only when the app holds a location permission. */
    @SuppressWarnings("MissingPermission")
    private static Location getLastLocation(Context context) {
        // Either permission is enough; location is skipped only when both are denied.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The passive provider only returns a fix that was already obtained, so this never
            // starts positioning; null means no cached fix.
            return manager != null ? manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) : null;
        } catch (Exception e) {
            // Any failure reading the provider counts as no location.
            return null;
        }
    }
}
