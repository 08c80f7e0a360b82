/*
 * Holds a category id, display name and always-shown flag, built either by Gson through the empty
 * constructor or directly through the three-argument one.
 */
package news.readerapp.data.config.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryItem implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Stays false when the JSON has no "isAlwaysShown" key.
     */
    @Expose
    @SerializedName("isAlwaysShown")
    private boolean isAlwaysShown = false;

    public CategoryItem() {
    }

    public CategoryItem(@NonNull String id, @NonNull String name, boolean isAlwaysShown) {
        this.id = id;
        this.name = name;
        this.isAlwaysShown = isAlwaysShown;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

}
