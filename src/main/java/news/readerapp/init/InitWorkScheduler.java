/*
 * Starts the init worker through WorkManager, passing along an optional notification referrer.
 * schedule wraps the referrer in an Intent, and enqueueInitWorker reads it back, converts it to
 * WorkManager input data and enqueues a one-time request under a fixed tag. isFetchEnqueued checks
 * that tag first.
 */
package news.readerapp.init;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Enqueues the init worker; later calls are skipped while earlier work under the same tag is
 * not finished.
 */
public class InitWorkScheduler {

    private Context context;
    /**
     * Assigned only inside enqueueInitWorker, so on a new scheduler it is null and the duplicate
     * check reports nothing enqueued.
     */
    private WorkManager workManager;

    public InitWorkScheduler(@NonNull Context context) {
        this.context = context;
    }

    public void schedule(@Nullable String referrer){
        Intent initIntent = new Intent(context, InitWorker.class);
        initIntent.putExtra("notification_referrer", referrer);
        enqueueInitWorker(initIntent);
    }

    /**
     * A null or empty referrer leaves the key out, so the worker's getString for it returns null.
     */
    private Data buildInputData(String notificationReferrer) {
        Data.Builder dataBuilder = new Data.Builder();
        if(!TextUtils.isEmpty(notificationReferrer)){
            dataBuilder.putString("notification_referrer", notificationReferrer);
        }
        return dataBuilder.build();
    }

    private void enqueueInitWorker(Intent intent){
        if(!isFetchEnqueued()) {
            String referrer = intent.getStringExtra("notification_referrer");
            workManager = WorkManager.getInstance(context);
            // The tag must match the one queried in isFetchEnqueued, or the duplicate check finds
            // no work.
            OneTimeWorkRequest firebaseConfigFetchWorker = new OneTimeWorkRequest.Builder(InitWorker.class)
                    .setInputData(buildInputData(referrer))
                    .addTag("remoteConfigFetchInitWorker")
                    .build();
            workManager.enqueue(firebaseConfigFetchWorker);
        }
    }

    /**
     * Only work under the tag that is not finished counts, so a retry after a finished or failed
     * fetch enqueues a new one.
     */
    private boolean isFetchEnqueued() {
        boolean enqueued = false;
        try {
            if(workManager != null) {
                ListenableFuture<List<WorkInfo>> workInfoList = workManager.getWorkInfosByTag("remoteConfigFetchInitWorker");
                // get blocks the calling thread until WorkManager answers. Any exception,
                // including an interrupted or failed query, is printed and leaves the result
                // false, so enqueueing goes ahead.
                for (WorkInfo workInfo : workInfoList.get()) {
                    if (!workInfo.getState().isFinished()) enqueued = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enqueued;
    }
}
