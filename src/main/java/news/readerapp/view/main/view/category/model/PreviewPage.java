/*
 * Models a preview card for a summarised article, built through its Builder from a key, source
 * url, referrer and section. Building starts an asynchronous request to the summary service, and a
 * successful response fills the title, text, publish time and the original and AMP urls, which
 * have tracking parameters added. The result is then reported to the PreviewCallback. Whether the
 * preview image is shown, and the card's position, come from the feed configuration's preview-page
 * item template. Instances and builders can be written to a Parcel, but only some fields travel
 * with them.
 */
package news.readerapp.view.main.view.category.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.cyratra.android.api.TBRecommendationItem;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.FeedCardConfig;
import news.readerapp.placement.SummaryServiceFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviewPage extends Article implements Parcelable {

  public static final Creator<PreviewPage> CREATOR = new Creator<PreviewPage>() {
    @Override
    public PreviewPage createFromParcel(Parcel in) {
      return new PreviewPage(in);
    }

    @Override
    public PreviewPage[] newArray(int size) {
      return new PreviewPage[size];
    }
  };

  /**
   * Returned both by getUrl and, with null mapped to "", by getThumbnail.
   */
  private String url;
  private String title;
  private String text;
  private String publishedAt;
  private String originalUrl;
  private String ampUrl = "";
  private String sourceDisplay;
  private String referrer;
  private String key;
  private String section;

  /**
   * Both values come from resolvePreviewOverride when the page is built, and both are restored
   * from a Parcel.
   */
  private boolean previewOverride;
  private int position;

  /**
   * Starts as an empty list and is not written to the Parcel, so a restored page has an empty list
   * again.
   */
  private List<AdItem> relatedPages = new ArrayList<>();
  /**
   * Three states: null, true or false. The Parcel keeps all three by encoding them in one byte.
   */
  private Boolean flag = null;
  private boolean sticky;
  private PreviewCallback callback;
  private Releasable releasable;
  private TBRecommendationItem recommendationItem;

  /**
   * The summary request is started last, after key, section and callback are assigned, because
   * fetchPreview reports errors and results with those values.
   */
  public PreviewPage(Builder builder) {
    key = builder.key;
    url = builder.url;
    referrer = builder.referrer;
    section = builder.section;
    callback = builder.callback;
    // builder.sticky is a Boolean. A builder whose setSticky was never called, or was called
    // with null, gives false.
    sticky = builder.sticky != null && builder.sticky;

    Pair<Boolean, Integer> override = resolvePreviewOverride();
    previewOverride = override.first;
    position = override.second;

    setCardType("preview");
    fetchPreview(key, section, callback);
  }

  /**
   * The recommendation's "name" entry is set as the title after the summary request has started,
   * so a later successful summary response replaces it.
   */
  public PreviewPage(Builder builder, TBRecommendationItem recommendationItem) {
    this(builder);
    title = recommendationItem.getExtraDataMap().get("name");
    this.recommendationItem = recommendationItem;
  }

  /**
   * Each outcome calls the callback at most once. A successful response whose body is null, or
   * whose "content" array is missing or empty, calls neither onLoaded nor onError.
   */
  private void fetchPreview(final String key, final String section, final PreviewCallback callback) {
    SummaryServiceFactory.getSummaryApi().fetchSummary(key).enqueue(new Callback<JsonObject>() {
      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        Timber.e("Error. Unable to get Preview Page information!");
        if (callback != null) {
          callback.onError(section, t, "failed to get Preview Page information", key);
        }
      }

      @Override
      public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.isSuccessful()) {
          JsonObject body = response.body();
          if (body == null) return;

          try {
            JsonArray array = body.getAsJsonArray("content");

            if (array != null && array.size() > 0) {
              JsonObject previewData = array.get(0).getAsJsonObject();
              // A missing field makes get return null and getAsString throw. The catch below turns
              // that, or a bad publish time, into onError, and any fields already assigned keep
              // their values.
              title = previewData.get("title").getAsString();
              sourceDisplay = previewData.get("contentSourceDisplay").getAsString();
              text = Html.fromHtml(previewData.get("text").getAsString()).toString().trim();

              String publishTime = previewData.get("publishedAt").getAsString();
              //Receiving "publishedAt" time in seconds -> we need to convert it to milliseconds
              long millis = Long.parseLong(publishTime) * 1000;
              publishedAt = String.valueOf(millis);

              String urlWithoutQuery = previewData.get("origURL").getAsString();
              // The section string is passed as the redirect source, so its "redir" query
              // parameter decides which tracking values are added.
              originalUrl = appendTrackingParams(urlWithoutQuery, section);
              // Without "origAmpURL", ampUrl keeps its initial "" rather than null.
              if (previewData.has("origAmpURL")) {
                String ampUrlWithoutQuery = previewData.get("origAmpURL").getAsString();
                ampUrl = appendTrackingParams(ampUrlWithoutQuery, section);
              }

              if (callback != null) callback.onLoaded(PreviewPage.this);
            }
          } catch (Exception exc) {
            if (callback != null) {
              callback.onError(section, new Throwable("Error while parsing JSON response"), "preview page api issue", key);
            }
          }
        } else {
          if (callback != null) {
            callback.onError(section, new Throwable("Incorrect response from summary api"), "preview page api issue", key);
          }
        }
      }
    });
  }

  @NonNull
  private static Pair<Boolean, Integer> resolvePreviewOverride() {
    List<FeedCardConfig> fccs =
        ReaderApplication
            .getDataComponent()
            .getConfigProvider()
            .getFeedConfig()
            .getPreviewPageItemsOrderTemplate();

    for (FeedCardConfig fcc : fccs) {
      String contentType = fcc.getContentType();

      if ("previewPageOverride".equalsIgnoreCase(contentType)) {
        return new Pair<>(fcc.isShowPreviewPageImage(), fccs.indexOf(fcc));
      }
    }

    //no override entry configured
    return new Pair<>(true, 0);
  }

  /**
   * Parses redirectUrl as a URI, then parses that URI's "redir" parameter as a second URI. Its
   * dc_data, utm_source and utm_medium values are appended to uri as query parameters. An empty
   * argument, or any exception such as a missing "redir", returns uri unchanged.
   */
  private String appendTrackingParams(String uri, String redirectUrl) {
    if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(redirectUrl)) {
      try {
        Uri urlUri = Uri.parse(uri);
        Uri redirectUri = Uri.parse(redirectUrl);
        Uri redir = Uri.parse(redirectUri.getQueryParameter("redir"));

        String dcData = redir.getQueryParameter("dc_data");
        String utmSource = redir.getQueryParameter("utm_source");
        String utmMedium = redir.getQueryParameter("utm_medium");

        uri = urlUri.buildUpon()
            .appendQueryParameter("dc_data", dcData)
            .appendQueryParameter("utm_source", utmSource)
            .appendQueryParameter("utm_medium", utmMedium)
            .build()
            .toString();
      } catch (Exception ignored) {

      }
    }

    return uri;
  }

  public List<AdItem> getRelatedPages() {
    return relatedPages;
  }

  public String getSourceDisplay() {
    return sourceDisplay;
  }

  public String getReferrer() {
    return referrer;
  }

  public String getKey() {
    return key;
  }

  public int getPosition() {
    return position;
  }

  public String getPublishedAt() {
    return publishedAt;
  }

  public String getAmpUrl() {
    return ampUrl;
  }

  public String getOriginalUrl() {
    return originalUrl;
  }

  public Releasable getReleasable() {
    return releasable;
  }

  @Override
  public @NonNull
  TBRecommendationItem getRecommendationItem() {
    return recommendationItem;
  }

  public String getSection() {
    return section;
  }

  @Override
  public @NonNull
  String getUrl() {
    return url;
  }

  /** The page's image: the url its builder was given (the thumbnail of the summarised article). */
  @Override
  public String getThumbnail() {
    return url == null ? "" : url;
  }

  public String getText() {
    return text;
  }

  public String getTitle() {
    return title;
  }

  public boolean isSticky() {
    return sticky;
  }

  public boolean isPreviewOverride() {
    return previewOverride;
  }

  public void setRelatedPages(List<AdItem> relatedPages) {
    this.relatedPages = relatedPages;
  }

  /**
   * Releasable object should be released right away
   */
  public void setReleasable(Releasable releasable) {
    this.releasable = releasable;
    this.releasable.release();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in a fixed order that the Parcel constructor reads back in the same
    // order, so adding a field means changing both places together. Related pages, sticky,
    // callback, releasable and recommendation item are not written.
    dest.writeString(url);
    dest.writeString(title);
    dest.writeString(text);
    dest.writeString(publishedAt);
    dest.writeString(originalUrl);
    dest.writeString(ampUrl);
    dest.writeString(sourceDisplay);
    dest.writeString(referrer);
    dest.writeString(key);
    dest.writeString(section);

    // 0 = null, 1 = true, 2 = false
    dest.writeByte((byte) (flag == null ? 0 : flag ? 1 : 2));
    dest.writeByte((byte) (previewOverride ? 1 : 0));
    dest.writeInt(position);
  }

  /**
   * A restored page makes no summary request and has no callback. Sticky is false, and the
   * recommendation item is null even though its getter is marked NonNull.
   */
  protected PreviewPage(Parcel in) {
    url = in.readString();
    title = in.readString();
    text = in.readString();
    publishedAt = in.readString();
    originalUrl = in.readString();
    ampUrl = in.readString();
    sourceDisplay = in.readString();
    referrer = in.readString();
    key = in.readString();
    section = in.readString();

    byte tmpFlag = in.readByte();
    // Decodes the byte: 0 gives null, 1 gives true, and any other value gives false.
    flag = tmpFlag == 0 ? null : tmpFlag == 1;
    previewOverride = in.readByte() != 0;
    position = in.readInt();
  }

  /**
   * Holds the inputs for a PreviewPage. Calling build starts the network request through the
   * PreviewPage constructor, so the callback must be set before build is called.
   */
  public static class Builder implements Parcelable {

    public static final Creator<Builder> CREATOR = new Creator<Builder>() {
      @Override
      public Builder createFromParcel(Parcel source) {
        return new Builder(source);
      }

      @Override
      public Builder[] newArray(int size) {
        return new Builder[size];
      }
    };

    private String key;
    private String referrer;
    /**
     * A Boolean so that "never set" can be told apart from false. The page treats both null and
     * false as not sticky.
     */
    private Boolean sticky;
    private PreviewCallback callback;
    private String section;
    private String url;
    private String faviconUrl;
    private String thumbnailUrl;
    private boolean visited;

    public Builder(@NonNull String key) {
      this.key = key;
    }

    public PreviewPage build() {
      return new PreviewPage(this);
    }

    public Builder setReferrer(String referrer) {
      this.referrer = referrer;
      return this;
    }

    public Builder setSticky(Boolean sticky) {
      this.sticky = sticky;

      return this;
    }

    public Builder setCallback(PreviewCallback callback) {
      this.callback = callback;

      return this;
    }

    public Builder setSection(String section) {
      this.section = section;
      return this;
    }

    public Builder setUrl(String url) {
      this.url = url;
      return this;
    }

    /** The source's logo and the article image, shown while the summary loads. */
    public Builder setFaviconUrl(String faviconUrl) {
      this.faviconUrl = faviconUrl;
      return this;
    }

    public Builder setThumbnailUrl(String thumbnailUrl) {
      this.thumbnailUrl = thumbnailUrl;
      return this;
    }

    public Builder setVisited(boolean visited) {
      this.visited = visited;
      return this;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Sticky and callback are not parcelled, so a restored builder produces a page that is not
      // sticky and has no callback. Favicon, thumbnail and visited survive the Parcel but are not
      // read by PreviewPage.
      dest.writeString(this.key);
      dest.writeString(this.referrer);
      dest.writeString(this.url);
      dest.writeString(this.section);
      dest.writeString(this.faviconUrl);
      dest.writeString(this.thumbnailUrl);
      dest.writeByte((byte) (this.visited ? 1 : 0));
    }

    protected Builder(Parcel in) {
      this.key = in.readString();
      this.referrer = in.readString();
      this.url = in.readString();
      this.section = in.readString();
      this.faviconUrl = in.readString();
      this.thumbnailUrl = in.readString();
      this.visited = in.readByte() != 0;
    }
  }

  public interface Releasable {
    void release();
  }

  public interface PreviewCallback {
    void onLoaded(final PreviewPage previewPage);
    void onError(String section, Throwable t, String errorMessage, String key);
  }
}
