/*
 * Carries the display fields of one notification (text, images, sound, style, priority and the
 * like) and lets it travel between components as a Parcelable, such as an intent extra read with
 * getParcelableExtra. On a fresh object every string field reads as empty, every int as zero and
 * the vibration pattern as a three-element default; only the two tracker lists start null.
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order,
 * and CREATOR is how the platform reaches that constructor.
 */
package com.beltara.hoood.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class BeltaraNotificationObject implements Parcelable {

    private String id = "";
    private String title = "";
    private String image = "";
    private String icon = "";
    private String description = "";
    private String action = "";
    private String url = "";
    private String tag = "";
    private String bigText = "";
    private String footer = "";
    private String subtitle = "";
    private String style = "";
    private String bigImage = "";
    private String nextMessage = "";
    private String previousMessage = "";
    private String category = "";
    private String sound = "";
    private String channelId = "";
    private String extras = "";
    private int silent = 0;
    private int renotify = 0;
    private int priority = 0;
    private int visibility = 0;
    private int importance = 0;
    /**
     * setVibratePattern replaces this array reference and getVibratePattern returns that same
     * array, so changes made to it through the getter change this object.
     */
    private long[] vibratePattern = new long[]{0, 1000, 1000};
    /**
     * Null until set or read from a parcel; getClickTracker and getImpressionTracker treat null
     * and empty alike.
     */
    private ArrayList<String> clickTrackers;
    private ArrayList<String> impressionTrackers;




    public BeltaraNotificationObject() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order:
     * the two tracker lists, silent and the vibration pattern come straight after url. A new field
     * must be added at the same position in both methods; a mismatch shifts every later read onto
     * the wrong value.
     */
    private BeltaraNotificationObject(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.icon = in.readString();
        this.description = in.readString();
        this.action = in.readString();
        this.url = in.readString();
        this.clickTrackers = in.createStringArrayList();
        this.impressionTrackers = in.createStringArrayList();
        this.silent = in.readInt();
        this.vibratePattern = in.createLongArray();
        this.tag = in.readString();
        this.renotify = in.readInt();
        this.subtitle = in.readString();
        this.bigText = in.readString();
        this.footer = in.readString();
        this.priority = in.readInt();
        this.visibility = in.readInt();
        this.sound = in.readString();
        this.style = in.readString();
        this.bigImage = in.readString();
        this.nextMessage = in.readString();
        this.previousMessage = in.readString();
        this.category = in.readString();
        this.importance = in.readInt();
        this.channelId = in.readString();
        this.extras = in.readString();
    }

    /**
     * Lets the platform rebuild instances, for example inside getParcelableExtra or
     * getParcelableArrayListExtra; newArray only allocates an empty array of the given size.
     */
    public static final Creator<BeltaraNotificationObject> CREATOR = new Creator<BeltaraNotificationObject>() {
        @Override
        public BeltaraNotificationObject createFromParcel(Parcel in) {
            return new BeltaraNotificationObject(in);
        }

        @Override
        public BeltaraNotificationObject[] newArray(int size) {
            return new BeltaraNotificationObject[size];
        }

    };

    /**
     * Checks whether the payload key uses the platform's reserved prefix
     *
     * @param key key name as String
     * @return boolean return true if key starts with reserved string identifier
     */
    public boolean isBeltaraKey(String key) {
        // Case-sensitive prefix test: "beltara_title" gives true and "Beltara_title" gives false;
        // a null key throws NullPointerException.
        return key.startsWith("beltara_");
    }

    /**
     * Like every setter here, stores the argument as is; a null replaces the empty default and is
     * carried through a parcel as null.
     */
    public void setBigText(String bigText) {
        this.bigText = bigText;
    }

    public int getSilent() {
        return silent;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSound() {
        return this.sound;
    }

    public void setVibratePattern(long[] pattern) {
        this.vibratePattern = pattern;
    }

    public String getStyle() {
        return this.style;
    }

    public String getTag() {
        return this.tag;
    }

    public String getTitle() {
        return title;
    }

    public String getBigText() {
        return this.bigText;
    }

    public long[] getVibratePattern() {
        return this.vibratePattern;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns only the first tracker: a list ["a", "b"] gives "a", and a null or empty list gives
     * "" rather than null.
     */
    public String getClickTracker() {
        return clickTrackers != null && clickTrackers.size() > 0 ? clickTrackers.get(0) : "";
    }

    public ArrayList<String> getClickTrackers() {
        return clickTrackers;
    }

    public void setClickTrackers(ArrayList<String> clickTrackers) {
        this.clickTrackers = clickTrackers;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFooter() {
        return this.footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public int getVisibility() {
        return this.visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setImpressionTrackers(ArrayList<String> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    /**
     * Same rule as getClickTracker, applied to the impression list.
     */
    public String getImpressionTracker() {
        return impressionTrackers != null && impressionTrackers.size() > 0 ? impressionTrackers.get(0) : "";
    }

    public void setNextMessage(String nextMessage) {
        this.nextMessage = nextMessage;
    }

    public String getBigImage() {
        return this.bigImage;
    }

    public void setPreviousMessage(String previousMessage) {
        this.previousMessage = previousMessage;
    }

    public String getNextMessage() {
        return this.nextMessage;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public String getPreviousMessage() {
        return this.previousMessage;
    }

    public void setId(String mId) {
        this.id = mId;
    }

    public void setRenotify(int renotify) {
        this.renotify = renotify;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setStyle(String style) {
        this.style = style;
    }


    @NonNull
    @Override
    public String toString() {
        // Builds a JSON-like text for logs from a subset of fields; id, subtitle, bigText, footer,
        // bigImage, category, channelId, extras, priority, visibility, importance and the
        // vibration pattern are left out, and each tracker list appears only as its first entry.
        return "\n{" + "\"title\":\"" + title + "\",\n" + "\"description\":\"" + description + "\",\n" + "\"image\":\"" + image + "\",\n" + "\"icon\":\"" + icon + "\",\n" +
                "\"action\":\"" + action + "\",\n" +
                "\"url\":\"" + url + "\",\n" +
                "\"imp tracker\":\"" + getImpressionTracker() + "\",\n" +
                "\"click tracker\":\"" + getClickTracker() + "\"" +
                "silent\":\"" + silent + "\",\n" +
                "\"sound\":\"" + sound + "\",\n" +
                "\"tag\":\"" + tag + "\",\n" +
                "\"renotify\":\"" + renotify + "\",\n" +
                "\"style\":\"" + style + "\",\n" +
                "\"mMultiMessageNext\":\"" + nextMessage + "\",\n" +
                "\"mMultiMessagePrevious\":\"" + previousMessage + "\",\n" +
                "\"}";
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /** The message's custom data (its "c" string), kept in this field by the parser. */
    public String getChannelId() {
        return channelId;
    }

    public String getExtras() {
        return extras;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public int getImportance() {
        return this.importance;
    }

    @Override
    public int describeContents() {
        // Zero means no special contents flag is set; the parcel holds only strings, ints, string
        // lists and a long array.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel format the private constructor reads back. Example: url is
        // followed by clickTrackers here, so the constructor must call createStringArrayList right
        // after reading url, not read the tag string.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.icon);
        dest.writeString(this.description);
        dest.writeString(this.action);
        dest.writeString(this.url);
        // A null list is written as a marker and read back as null, so getClickTrackers can return
        // null after a round trip.
        dest.writeStringList(this.clickTrackers);
        dest.writeStringList(this.impressionTrackers);
        dest.writeInt(this.silent);
        // A null vibration pattern likewise comes back as null from createLongArray.
        dest.writeLongArray(this.vibratePattern);
        dest.writeString(this.tag);
        dest.writeInt(this.renotify);
        dest.writeString(this.subtitle);
        dest.writeString(this.bigText);
        dest.writeString(this.footer);
        dest.writeInt(this.priority);
        dest.writeInt(this.visibility);
        dest.writeString(this.sound);
        dest.writeString(this.style);
        dest.writeString(this.bigImage);
        dest.writeString(this.nextMessage);
        dest.writeString(this.previousMessage);
        dest.writeString(this.category);
        dest.writeInt(this.importance);
        dest.writeString(this.channelId);
        dest.writeString(this.extras);
    }
}
