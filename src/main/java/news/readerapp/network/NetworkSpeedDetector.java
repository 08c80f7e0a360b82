/*
 * Classifies the device's current connection into one of three speed buckets. detectSpeed picks a
 * path by OS level: from Android P it reads the active network's capabilities, and below P it
 * reads the legacy NetworkInfo type. Both paths treat Wi-Fi as GREAT and send cellular connections
 * to one shared subtype table. Every undetermined case, including no connection, falls to MODERATE
 * rather than POOR, so POOR comes only from one specific cellular subtype.
 */
package news.readerapp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class NetworkSpeedDetector {
    private Context appContext;

    public NetworkSpeedDetector(Context appContext) {
        this.appContext = appContext;
    }

    public enum ConnectionSpeed {
        GREAT, MODERATE, POOR
    }

    public ConnectionSpeed detectSpeed() {
        // The ConnectivityManager is fetched on each call and nothing is cached, so the result
        // reflects the network at call time.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return detectFromCapabilities(connectivityManager);
        } else {
            return detectFromNetworkInfo(connectivityManager);
        }
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.P)
    private ConnectionSpeed detectFromCapabilities(ConnectivityManager connectivityManager) {
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

        // isConnected checks the legacy active NetworkInfo on its own, so having capabilities is
        // not enough to count as connected; if either check fails the result is MODERATE.
        if (!isConnected() || capabilities == null) {
            return ConnectionSpeed.MODERATE;
        }

        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            // WiFi is treated as great
            return ConnectionSpeed.GREAT;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            // The transport only says the link is cellular; the radio subtype is read from the
            // active NetworkInfo and passed to the shared table.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return classifyCellularType(info.getSubtype());
        } else {
            return ConnectionSpeed.MODERATE;
        }
    }

    private ConnectionSpeed detectFromNetworkInfo(ConnectivityManager connectivityManager) {
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

        if (activeInfo == null || !activeInfo.isConnected()) {
            return ConnectionSpeed.MODERATE;
        }

        int type = activeInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return ConnectionSpeed.GREAT;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            return classifyCellularType(activeInfo.getSubtype());
        } else {
            return ConnectionSpeed.MODERATE;
        }
    }

    @NonNull
    private ConnectionSpeed classifyCellularType(int subtype) {
        // IDEN, LTE and HSPAP map to GREAT, EHRPD maps to POOR, and any other value, including
        // unknown subtypes, maps to MODERATE.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return ConnectionSpeed.GREAT;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return ConnectionSpeed.POOR;

            default:
                return ConnectionSpeed.MODERATE;
        }
    }

    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
