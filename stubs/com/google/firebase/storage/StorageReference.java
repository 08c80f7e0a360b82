// Stand-in for Firebase Storage (not served by any registry): an object path in a bucket and its download URL, checked against the storage server (standin.Endpoints).
package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StorageReference {

    private static final String HOST = "https://firebasestorage.googleapis.com";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Executor executor = Executors.newCachedThreadPool();

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    /** The object at the given path below this one; slashes at the ends are dropped. */
    @NonNull
    public StorageReference child(@NonNull String pathString) {
        // An empty path is accepted here, while Firebase's child throws IllegalArgumentException.
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(bucket, path.isEmpty() ? child : path + "/" + child);
    }

    @NonNull
    public String getPath() {
        return "/" + path;
    }

    /**
     * The URL the object's content is downloaded from. The object is looked up first; a missing
     * object (or an unreachable server) fails the task.
     */
    @NonNull
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        Uri url = Uri.parse(standin.Endpoints.resolve(HOST + "/v0/b/" + Uri.encode(bucket) + "/o/" + Uri.encode(path) + "?alt=media"));
        executor.execute(() -> {
            Request request = new Request.Builder().url(url.toString()).head().build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    source.setResult(url);
                } else {
                    // A missing object fails with an IOException here, while Firebase fails with a
                    // StorageException.
                    source.setException(new IOException("Object " + getPath() + " in " + bucket + ": HTTP " + response.code()));
                }
            } catch (IOException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
