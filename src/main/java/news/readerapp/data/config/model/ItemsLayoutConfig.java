/*
 * Groups the four card layout styles used for feed items, split by size and by whether the item is
 * sponsored. Each field starts as a default instance, so when its JSON key is absent the getter
 * still returns an object rather than null.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

public class ItemsLayoutConfig {

    @SerializedName("largeItemLayoutConfig")
    private CardStyleConfig largeItemLayoutConfig = new CardStyleConfig();

    @SerializedName("smallItemLayoutConfig")
    private ArticleStyleConfig smallItemLayoutConfig = new ArticleStyleConfig();

    /**
     * Sponsored large items use the thumbnail card style, unlike the plain card style of
     * non-sponsored large items.
     */
    @SerializedName("largeSponsoredItemLayoutConfig")
    private ThumbnailCardStyleConfig largeSponsoredItemLayoutConfig = new ThumbnailCardStyleConfig();

    @SerializedName("smallSponsoredItemLayoutConfig")
    private HeadlineStyleConfig smallSponsoredItemLayoutConfig = new HeadlineStyleConfig();

    public CardStyleConfig getLargeItemLayoutConfig() {
        return largeItemLayoutConfig;
    }

    public ThumbnailCardStyleConfig getLargeSponsoredItemLayoutConfig() {
        return largeSponsoredItemLayoutConfig;
    }

    public ArticleStyleConfig getSmallItemLayoutConfig() {
        return smallItemLayoutConfig;
    }

    public HeadlineStyleConfig getSmallSponsoredItemLayoutConfig() {
        return smallSponsoredItemLayoutConfig;
    }


}
