/*
 * Stores recommendation placements as JSON files. Batch content goes under the app cache directory
 * in placementsCache2, with one folder per cache key, and each file is stamped with the time it
 * was written. getCachedPlacement reads that content back and drops entries older than a given
 * time. Last used placements go under the files directory in lastUsedPlacements and supply the
 * batch id that readers continue from. Both writers run on the BackgroundExecutor, while reads and
 * clears run on the calling thread.
 */
package news.readerapp.content.storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBPlacementTypeAdapter;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import news.readerapp.data.content.model.CachedPlacementContainer;
import com.cyratra.android.infra.utilities.BackgroundExecutor;

/**
 * This class handles local storage of content.  It saves, retrieves, and clears cached content.
 *
 */
@WorkerThread
public class ContentLocalStorage {
    @NonNull
    private Context context;
    @NonNull
    private BackgroundExecutor executor;

    public ContentLocalStorage(@NonNull Context context,
                               @NonNull BackgroundExecutor executor) {
        this.context = context;
        this.executor = executor;
    }

    /**
     * This method generates cache key for any type of placement .
     *
     * @param placementName placement name
     * @param section section name
     * @return cache key in the format "placement name without trailing digits-section".
     */
    private String makeCacheKey(String placementName,String section) {
        // For "sports 3" in section "home" this gives "sports-home", so every batch number of one
        // name shares a folder.
        return this.stripTrailingDigits(placementName)+"-"+section;
    }

    private void deleteRecursively(File file) {
        // Only files are deleted. Directories, including the one passed in, stay in place but are
        // emptied.
        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursively(child);
        else
            file.delete();
    }

    /**
     * This method is to strip placement name of artificial naming ending by a number
     *
     * @param name placement name
     * @return clear name
     */
    private String stripTrailingDigits(String name) {
        try {
            // Matches the final run of digits. "news 12" becomes "news" after the trim, "top10"
            // becomes "top", and a name with no trailing digits is only trimmed.
            Pattern p = Pattern.compile("\\d+$");
            Matcher m = p.matcher(name);
            if (m.find()) {
                return name.substring(0, m.start()).trim();
            } else {
                return name.trim();
            }
        } catch (Exception e) {
            return name.trim();
        }
    }

    private void writePlacementFiles(Map<String, TBPlacement> placements,String section) {
        try {
            for (Map.Entry<String, TBPlacement> entry : placements.entrySet()) {
                // Each entry is stamped with the current time, which getCachedPlacement later
                // compares against its expiry bound.
                CachedPlacementContainer cache =
                        new CachedPlacementContainer(System.currentTimeMillis(), entry.getValue());
                String json = new Gson().toJson(cache);
                String placementName = entry.getKey();
                String cacheKey = makeCacheKey(placementName,section) ;
                String extra_path = "placementsCache2" + File.separator + cacheKey + File.separator + placementName;
                // "story" is matched exactly and "discover" ignoring case. These sections get a
                // section suffix on the file name, and getCachedPlacement builds the same path.
                if (("story").equals(section) || ("discover").equalsIgnoreCase(section))
                    extra_path = "placementsCache2" + File.separator + cacheKey + File.separator + placementName + "-" + section;
                File file = new File(context.getCacheDir(), extra_path);
                // Creates the key folder if needed. One try covers the whole loop, so an exception
                // stops the remaining entries from being written.
                file.getParentFile().mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(json.getBytes());
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one JSON file per key. A null map is logged and nothing is written.
     */
    private void writeLastUsedFiles(HashMap<String, TBPlacement> lastUsed,String section) {
        try {
            if (lastUsed != null) {
                for (String key : lastUsed.keySet()) {
                    TBPlacement placement = lastUsed.get(key);
                    String json = new Gson().toJson(placement);
                    String extra_path = "lastUsedPlacements" + File.separator + key;
                    // Only "story" gets the suffix here, as getLastUsedPlacement reads it.
                    if (("story").equals(section))
                        extra_path = "lastUsedPlacements" + File.separator + key + "-" + section;
                    File fileToSave = new File(context.getFilesDir(), extra_path);
                    Objects.requireNonNull(fileToSave.getParentFile()).mkdirs();
                    FileOutputStream fileOutputStream = new FileOutputStream(fileToSave);
                    fileOutputStream.write(json.getBytes());
                    fileOutputStream.close();
                }
            } else {
                Timber.e("setLastUsedPlacement: last used placement is empty");
            }
        } catch (Exception e) {
            Timber.e(e, "setLastUsedPlacement: failed to save to a file");
            e.printStackTrace();
        }
    }

    public void cacheContent(Map<String, TBPlacement> placements,String section) {
        final Trace trace = FirebasePerformance.startTrace("contentLocalStorage_cacheContent_trace");
        // The trace is stopped as soon as execute returns. Whether the files are written by then
        // depends on the executor.
        executor.execute( ()-> writePlacementFiles(placements,section));
        trace.stop();
    }

    @WorkerThread
    public void clearAllContentCache() {
        final Trace trace = FirebasePerformance.startTrace("contentLocalStorage_clearAllContentCache_trace");
        // Removes every cached batch file. The folders stay but are emptied, and a missing root is
        // not an error.
        File folderStory = new File(context.getCacheDir(), "placementsCache2");
        deleteRecursively(folderStory);
        trace.stop();
    }

    @WorkerThread
    public void clearCacheMatching(String matching) {
        File rootFolder = new File(context.getCacheDir(), "placementsCache2");
        if (rootFolder.exists()) {
            File[] listOfFiles = rootFolder.listFiles();
            // listFiles gives null when the folder cannot be listed; that case is skipped.
            if (listOfFiles != null) {
                for (File file : listOfFiles) {
                    // Compared against the top-level key folders, so a substring such as a section
                    // name removes every key containing it.
                    if (file.getName().contains(matching)) {
                        deleteRecursively(file);
                    }
                }
            }
        }
    }

    /**
     * The placementName here is the full cache id, including the batch number. Null is returned if
     * the file is missing, unreadable, parses to null, or was cached before minExpiration.
     */
    public CachedPlacementContainer getCachedPlacement(String placementName, long minExpiration,String section) {
        final Trace trace = FirebasePerformance.startTrace("contentLocalStorage_getCachedPlacement_trace");
        String extraPath = "placementsCache2" + File.separator + makeCacheKey(placementName,section) + File.separator + placementName;
        if (("story").equals(section) || ("discover").equalsIgnoreCase(section))
            extraPath = "placementsCache2" + File.separator + makeCacheKey(placementName,section) + File.separator + placementName + "-" + section;
        File file = new File(context.getCacheDir(), extraPath);
        if (file.exists()) {
            // Reads build the placement with TBPlacementTypeAdapter, while writePlacementFiles
            // serializes with a plain Gson.
            Gson gson = new GsonBuilder().registerTypeAdapter(TBPlacement.class, new TBPlacementTypeAdapter()).create();
            CachedPlacementContainer cacheObject;
            try {
                JsonReader jsonReader = new JsonReader(new FileReader(file));
                cacheObject = gson.fromJson(jsonReader, CachedPlacementContainer.class);
                jsonReader.close();
            } catch (Exception e) {
                e.printStackTrace();
                trace.stop();
                return null;
            }
            if (cacheObject == null) {
                trace.stop();
                return null;
            }

            final long cachedAt = cacheObject.getCachedAt();
            // Example: minExpiration 400000 rejects an entry cached at 350000 and keeps one cached
            // at exactly 400000.
            if (cachedAt < minExpiration) {
                // content expired
                trace.stop();
                return null;
            }

            trace.stop();
            return cacheObject;
        } else {
            trace.stop();
            return null;
        }
    }
    /**
     * Any read or parse failure, including a missing file, gives null. Callers treat null as never
     * fetched. The section must be the one it was written under, as in writeLastUsedFiles.
     */
    public TBPlacement getLastUsedPlacement(String placementName, String section) {
        final Trace trace = FirebasePerformance.startTrace("contentLocalStorage_getLastUsedPlacement_trace");
        TBPlacement placement;
        String extraPath = "lastUsedPlacements" + File.separator + placementName;
        if (("story").equals(section))
            extraPath = "lastUsedPlacements" + File.separator + placementName + "-" + section;
        File file = new File(context.getFilesDir(), extraPath);
        Gson gson = new GsonBuilder().registerTypeAdapter(TBPlacement.class, new TBPlacementTypeAdapter()).create();
        try{
            JsonReader reader = new JsonReader(new FileReader(file));
            placement = gson.fromJson(reader, TBPlacement.class);
            reader.close();
        }catch (Exception e){
            e.printStackTrace();
            trace.stop();
            return null;
        }
        trace.stop();
        return placement;
    }
    /**
     * Each map key becomes a file name under lastUsedPlacements. The write runs through the
     * executor, so a read soon after may or may not see it, depending on when the executor runs
     * the task.
     */
    public void setLastUsedRecommendation(HashMap<String, TBPlacement> placements,String section) {
        final Trace trace = FirebasePerformance.startTrace("contentLocalStorage_setLastUsedRecommendation_trace");
        executor.execute( ()-> writeLastUsedFiles(placements,section));
        trace.stop();
    }
}
