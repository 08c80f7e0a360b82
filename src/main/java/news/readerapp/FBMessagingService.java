/*
 * Receives Firebase push messages and token refreshes. Push messages are passed to
 * CoreMessagingBase through a MainThreadExecutor. Each new token goes first to AppsFlyer for
 * uninstall tracking and then to CoreMessagingBase.
 */
package news.readerapp;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyratra.android.plus.core.CoreMessagingBase;

import timber.log.Timber;

import com.cyratra.android.infra.utilities.MainThreadExecutor;

public class FBMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Timber.d("onMessageReceived() called with: message Id = [" + message.getMessageId() + "]");

        super.onMessageReceived(message);

        MainThreadExecutor executor = new MainThreadExecutor();
        // The message is handed off instead of being processed on the thread that called
        // onMessageReceived.
        executor.execute(() -> {
            CoreMessagingBase.handlePush(message);
        });


    }

    @Override
    public void onNewToken(@NonNull String token) {
        Timber.d("onNewToken() called");

        super.onNewToken(token);

        AppsFlyerLib.getInstance().updateServerUninstallToken(this.getApplicationContext(), token);

        CoreMessagingBase.onNewFirebaseToken(token);
    }
}
