/*
 * Reports DFP load, failure and impression events, plus a slot variant, to a TBPlacement. Each
 * public method first checks that placement, action and configVariant are present. It then builds
 * a fresh one-entry map holding the shortened configVariant and passes a length-capped action name
 * to placement.reportEvent with the fixed "youmaylike" tag. Calls are serialised by both the
 * instance monitor and the lock object.
 */
package news.readerapp.analytics;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyratra.android.api.TBPlacement;

import java.util.HashMap;
import java.util.Map;

public class DfpEventReporter{
    private static final int dfpImpLength = 12;
    private static final int dfpLoadLength = 11;
    private static final int dfpFailLength = 11;
    private final Object lock = new Object();
    private Map<String, String> params = new HashMap<>(1);
    
    private synchronized void reportWithParams(TBPlacement placement, String action, Map<String, String> params){
        placement.reportEvent(action, params, "youmaylike");
    }
    
    private String truncate(@Nullable String value, int maxLength){
        // Keeps at most maxLength - 1 characters. With maxLength 11, "recommendations" (15
        // characters) becomes "recommenda" (10). A string of exactly maxLength characters is also
        // cut, and null or empty input is returned as given.
        if(!TextUtils.isEmpty(value) && value.length() >= maxLength){
            value = value.substring(0, maxLength - 1);
        }
        return value;
    }
    
    /**
     * Returns the text after the last slash, capped at 19 characters; for example,
     * "feeds/variant-a" gives "variant-a". With no slash, or with a slash as the last character,
     * the whole input comes back uncapped.
     */
    private String extractSlug(String url){
        if(!TextUtils.isEmpty(url)){
            int index = url.lastIndexOf("/");
            if(index != -1 && index + 1 < url.length()){
                String slug = url.substring(index + 1);
                if(slug.length() >= 20){
                    slug = slug.substring(0, 19);
                }
                return slug;
            }
        }
        return url;
    }
    
    public synchronized void reportDfpLoad(@Nullable TBPlacement placement, @Nullable String action, @Nullable String configVariant){
        synchronized(lock){
            if(!TextUtils.isEmpty(configVariant) && !TextUtils.isEmpty(action) && placement != null){
                params = new HashMap<>();
                params.put("configVariant", extractSlug(configVariant));
                // For example, the action "recommendations" gives the event name
                // "recommenda_dfp_load".
                reportWithParams(placement, truncate(action, dfpLoadLength) + "_dfp_load", params);
            }
        }
    }
    
    public synchronized void reportDfpFail(@Nullable TBPlacement placement, @Nullable String action, @Nullable String configVariant){
        synchronized(lock){
            if(!TextUtils.isEmpty(configVariant) && !TextUtils.isEmpty(action) && placement != null){
                params = new HashMap<>();
                params.put("configVariant", extractSlug(configVariant));
                reportWithParams(placement, truncate(action, dfpFailLength) + "_dfp_fail", params);
            }
        }
    }
    
    public synchronized void reportDfpImp(@Nullable TBPlacement placement, @Nullable String action, @Nullable String configVariant){
        synchronized(lock){
            if(!TextUtils.isEmpty(configVariant) && !TextUtils.isEmpty(action) && placement != null){
                params = new HashMap<>();
                params.put("configVariant", extractSlug(configVariant));
                // dfpImpLength is 12, so up to 11 characters of the action come before "_dfp_imp",
                // one more than for load and fail.
                reportWithParams(placement, truncate(action, dfpImpLength) + "_dfp_imp", params);
            }
        }
    }
    
    /**
     * The argument order differs here: configVariant comes before action. Both are cut to 19
     * characters by truncate, no suffix is added, and configVariant does not go through
     * extractSlug.
     */
    public synchronized void reportSlotVariant(@Nullable TBPlacement placement, @Nullable String configVariant, @Nullable String action){
        synchronized(lock){
            if(!TextUtils.isEmpty(action) && !TextUtils.isEmpty(configVariant) && placement != null){
                params = new HashMap<>();
                params.put("configVariant", truncate(configVariant, 20));
                reportWithParams(placement, truncate(action, 20), params);
            }
        }
    }
}
