// Stand-in for Firebase Storage (not served by any registry): the default app's bucket, and references into it.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {

    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    /** The storage of the default app's bucket (google_storage_bucket); fails when the app has none. */
    @NonNull
    public static FirebaseStorage getInstance() {
        String bucket = FirebaseApp.getInstance().getOptions().getStorageBucket();
        if (bucket == null || bucket.isEmpty()) {
            throw new IllegalStateException("FirebaseApp has no default storage bucket (google_storage_bucket)");
        }
        // A new instance on each call, while Firebase returns one cached instance per app and
        // bucket.
        return new FirebaseStorage(bucket);
    }

    /** The root of the bucket. */
    @NonNull
    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
