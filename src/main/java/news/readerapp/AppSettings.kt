/*
 * Holds shared observable slots for UI messages, errors, the loaded AppConfig, a
 * HotKeywordsHandlerBase, a listener result and a tag string. Each MutableLiveData is created
 * lazily on first access, and every reader of one AppSettings instance gets the same holder.
 */
package news.readerapp

import androidx.lifecycle.MutableLiveData
import com.cyratra.android.plus.core.HotKeywordsHandlerBase
import news.readerapp.data.config.model.AppConfig

class AppSettings {
    val messageLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val errorLiveData: MutableLiveData<Throwable> by lazy {
        MutableLiveData<Throwable>()
    }
    val configLiveData: MutableLiveData<AppConfig> by lazy {
        MutableLiveData<AppConfig>()
    }
    val taboolaDataLiveData: MutableLiveData<HotKeywordsHandlerBase> by lazy {
        MutableLiveData<HotKeywordsHandlerBase>()
    }
    val taboolaResultLiveData: MutableLiveData<com.cyratra.android.plus.notifications.reEngaged.listener> by lazy {
        MutableLiveData<com.cyratra.android.plus.notifications.reEngaged.listener>()
    }
    val tagLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
}
