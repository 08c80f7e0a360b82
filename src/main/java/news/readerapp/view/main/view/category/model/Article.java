/*
 * Gives every feed card a common face over its recommendation item. Subclasses supply the item and
 * usually a thumbnail, and the base class derives the link, the placement and the sponsored flag
 * from that item. The feed builder sets a card type string, which is held here and returned by
 * several getters that the event reporting reads.
 */
package news.readerapp.view.main.view.category.model;

import android.os.Parcelable;

import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.api.c;

/**
 * Base of the feed's article items: one recommendation item shown as a card. The card type
 * ("editorial small", "sponsored large", "section"...) is set by the feed builder and reported with
 * the item's views and clicks.
 */
public abstract class Article implements Parcelable {

    /**
     * Starts empty, so the card-type getters return "" until setCardType runs, and never null
     * unless null is set.
     */
    private String cardType = "";

    public abstract TBRecommendationItem getRecommendationItem();

    /** The thumbnail URL the card shows; empty for items without one. */
    public String getThumbnail() {
        return "";
    }

    /** The page the card links to: the item's click URL ("" without one). */
    public String getUrl() {
        TBRecommendationItem item = getRecommendationItem();
        // A null item, a null extra data map and a missing "url" key all end in "".
        String url = item == null || item.getExtraDataMap() == null ? null : item.getExtraDataMap().get("url");
        return url == null ? "" : url;
    }

    /** The recommendation item behind the card, as the share sheet and trackers read it. */
    public TBRecommendationItem getData() {
        return getRecommendationItem();
    }

    /** The item reported with the card's view and click events. */
    public TBRecommendationItem getId() {
        return getRecommendationItem();
    }

    /** The name of the placement the item came from ("" without one). */
    public String getPlacement() {
        TBRecommendationItem item = getRecommendationItem();
        // A null item returns "" without calling c.a.
        return item == null ? "" : c.a(item.getPlacement());
    }

    /** Reported as the event's placement. */
    public String getTitle() {
        return getPlacement();
    }

    public String getSection() {
        return cardType;
    }

    /** Reported as the event's tab type. */
    public String getSource() {
        return getSection();
    }

    /** Whether the card is a sponsored one. */
    public boolean getLink() {
        // Also true for any subclass of either sponsored type; every other card gives false.
        return this instanceof SponsoredSmallArticle || this instanceof SponsoredLargeArticle;
    }

    public String getSectionType() {
        return cardType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
