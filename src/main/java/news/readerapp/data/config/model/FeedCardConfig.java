package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gson model of one feed card. Most strings and lists default to empty so getters avoid null when
 * keys are absent. contentType, contentLabel, subCategory and both dfp configs may still be null.
 */
public class FeedCardConfig {
    @SerializedName("placementName")
    private String placementName = "";
    @SerializedName("title")
    private String title = "";
    @SerializedName("viewType")
    private String viewType = "";
    @SerializedName("contentType")
    private String contentType;
    // Left null when the key is absent: only a present name, even an empty one, makes a dual
    // placement section.
    @SerializedName("videoPlacementName")
    private String videoPlacementName;
    @SerializedName("localNewsCard")
    private String localNewsCard = "";
    @SerializedName("carousels")
    private ArrayList<PlacementConfig.SectionConfig> carousels = new ArrayList<>();
    @SerializedName("previewPageNativeAds")
    private ArrayList<FeedCardConfig> previewPageNativeAds = new ArrayList<>();
    @SerializedName("numberOfItems")
    private int numberOfItems = 0;
    @SerializedName("adUnitId")
    private String adUnitId = "";
    @SerializedName("supportedAdSizes")
    private List<String> supportedAdSizes = new ArrayList<>();
    private String contentLabel;

    @SerializedName("twitterUrl")
    private String twitterUrl = "";
    @SerializedName("shouldShowPreviewPageImage")
    private boolean showPreviewPageImage = true;
    @SerializedName("subCategory")
    private PlacementConfig.SubCategory subCategory;

    /**
     * Determines when to show a card with {@code viewType = "dfp"}
     */
    @SerializedName("showDfpAfterFirstEc")
    private FeedCardConfig dfpAfterFirstEc;

    /**
     * Determines when to show a card with {@code viewType = "dfp"}
     */
    @SerializedName("showDfpAfterLastEc")
    private FeedCardConfig dfpAfterLastEc;

    @SerializedName("showMoreNotification")
    private boolean showMoreNotification;

    /**
     * Local UI state kept through setDismissed. Its JSON key is "dismissed", with no annotation.
     */
    private boolean dismissed = false;

    /**
     * Gson builds the object through this constructor, so the field initializers run for keys
     * absent from the JSON.
     */
    private FeedCardConfig() {
    }

    /**
     * Creates a card config with the given view type and content type.
     */
    public FeedCardConfig(String viewType, String contentType) {
        this.viewType = viewType;
        this.contentType = contentType;
    }

    /**
     * Ad unit ID for this card.
     *
     * @return Ad unit ID.
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Content list of carousel article cards
     *
     * @return list of carousel articles
     */
    public ArrayList<PlacementConfig.SectionConfig> getCarousels() {
        // Returns the live list, not a copy. Changes made by callers stay in this config.
        return carousels;
    }

    /**
     * Content type of this card
     *
     * @return content type
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Fallback ad sizes, always {@code "fluid"}.
     *
     * @return Fallback ad sizes.
     */
    public List<String> getFallbackAdSizes() {
        // Builds a new mutable list on each call, so callers may change it without touching shared
        // state.
        return new ArrayList<String>(Arrays.asList("fluid"));
    }

    public String getContentLabel() {
        return contentLabel;
    }

    public String getLocalNewsCard() {
        return localNewsCard;
    }

    /**
     * Number of items for this card.
     *
     * @return number of items
     */
    public int getNumberOfItems() {
        return numberOfItems;
    }

    /**
     * Placement name for fetching content
     *
     * @return placement name
     */
    public String getPlacementName() {
        return placementName;
    }

    /**
     * Native ad unit ids for each article in this preview page
     *
     * @return list of native ad configs
     */
    public ArrayList<FeedCardConfig> getPreviewPageNativeAds() {
        return previewPageNativeAds;
    }

    public FeedCardConfig getDfpAfterFirstEc() {
        return dfpAfterFirstEc;
    }

    public FeedCardConfig getDfpAfterLastEc() {
        return dfpAfterLastEc;
    }

    public boolean isShowMoreNotification() {
        return showMoreNotification;
    }

    public PlacementConfig.SubCategory getSubCategory() {
        return subCategory;
    }

    /**
     * Feed card native ad supported sizes
     *
     * @return supported sizes
     */
    public List<String> getSupportedAdSizes() {
        return supportedAdSizes;
    }

    public String getTitle() {
        return title;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    /**
     * @return Placement name for video playable card
     */
    public String getVideoPlacementName() {
        return videoPlacementName;
    }

    /**
     * Card type of this config
     *
     * @return view type
     */
    public String getViewType() {
        return viewType;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isShowPreviewPageImage() {
        return showPreviewPageImage;
    }

    public void setDismissed(final boolean dismiss) {
        this.dismissed = dismiss;
    }

    public void setContentLabel(String contentLabel) {
        this.contentLabel = contentLabel;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
