/*
 * Carries one notification article for a story card and can cross bundle or process boundaries as
 * a Parcelable. The constructor fixes seven values; the description and publisher URL start null
 * and are filled by their setters afterwards. writeToParcel and CREATOR must keep the same field
 * order, because a parcel holds only the sequence of strings, not their names.
 */
package news.readerapp.view.main.view.category.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a story card shows of its notification article: the story title (its category), the
 * publisher's name and logo, the article's id, image, URL and title, and the summary and publisher
 * URL once the preview has been fetched.
 */
public class StoryNotificationObject implements Parcelable {

    public static final Creator<StoryNotificationObject> CREATOR = new Creator<StoryNotificationObject>() {
        @Override
        public StoryNotificationObject createFromParcel(Parcel in) {
            // Java evaluates these seven readString calls left to right, so they fill title,
            // branding name, logo, id, image, URL and article title in the order they were
            // written.
            StoryNotificationObject o = new StoryNotificationObject(in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
            // The two settable fields come last in the parcel and are assigned directly, so they
            // stay null when the sender had not set them.
            o.articleDescription = in.readString();
            o.publisherUrl = in.readString();
            return o;
        }

        @Override
        public StoryNotificationObject[] newArray(int size) {
            return new StoryNotificationObject[size];
        }
    };

    private final String title;
    private final String brandingName;
    private final String brandingImageUrl;
    private final String id;
    private final String imageUrl;
    private final String url;
    private final String articleTitle;
    private String articleDescription;
    private String publisherUrl;

    public StoryNotificationObject(String title, String brandingName, String brandingImageUrl, String id,
                                   String imageUrl, String url, String articleTitle) {
        this.title = title;
        this.brandingName = brandingName;
        this.brandingImageUrl = brandingImageUrl;
        this.id = id;
        this.imageUrl = imageUrl;
        this.url = url;
        this.articleTitle = articleTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getBrandingName() {
        return brandingName;
    }

    public String getBrandingImageUrl() {
        return brandingImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    public void setArticleDescription(String articleDescription) {
        this.articleDescription = articleDescription;
    }

    public void setPublisherUrl(String publisherUrl) {
        this.publisherUrl = publisherUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(brandingName);
        dest.writeString(brandingImageUrl);
        dest.writeString(id);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(articleTitle);
        // May be null. Parcel writes a null string and readString returns null for it, so an unset
        // description survives the round trip unchanged.
        dest.writeString(articleDescription);
        dest.writeString(publisherUrl);
    }
}
