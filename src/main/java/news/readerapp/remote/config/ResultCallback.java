/*
 * Delivers an asynchronous result: the data, or an error together with the key involved.
 */
package news.readerapp.remote.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultCallback<T> {

    void onSuccess(@NonNull T data);

    void onError(@Nullable String key, @NonNull Throwable error);
}
