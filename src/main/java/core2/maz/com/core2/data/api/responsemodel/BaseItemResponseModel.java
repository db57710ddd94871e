/*
 * Holds one content item as decoded from an API response: identifiers and display text, ad
 * targeting maps and flags, playback data such as captions, cue points and program guide times,
 * and nested trailer and preview items. All state sits in private fields. Plain getters and
 * setters read and write them without checks or copies, so every holder of an instance shares one
 * mutable object. Four map fields name a custom Gson adapter factory, so they are parsed
 * differently from the rest.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.annotations.JsonAdapter;

import core2.maz.com.core2.data.model.Item;

import java.util.ArrayList;
import java.util.Map;

/**
 * Because it implements java.io.Serializable, Java serialization succeeds only if every non-null
 * field value is also serializable. That includes the nested Item objects and whatever the
 * Object-typed maps and previewImage hold.
 */
public class BaseItemResponseModel implements java.io.Serializable {
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> spotxKvp;
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> googleAdsKvp;
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> videoAdsKvp;
    /**
     * Unlike the three key-value maps above, this tag goes through ItemTypeElementAdapterFactory,
     * so a change to the other factory does not reach it.
     */
    @JsonAdapter(ItemTypeElementAdapterFactory.class)
    private Map<String, Object> videoAdTag;
    private LiveStreamProvider liveStreamProvider;
    private ArticleCoverModel liveFeedImage;
    private boolean showVideoDownload;
    private String shareLinkUrl;
    private String identifier;
    private String type;
    private String catalog;
    private String title;
    private String cid;
    private String modified;
    private boolean locked;
    private boolean shareable;
    private String coverDate;
    private String contentUrl;
    /**
     * The field keeps the is prefix while its accessors are isDefault() and setDefault(). A parser
     * that matches keys to field names, as Gson does by default, therefore looks for isDefault.
     */
    private boolean isDefault;
    private String subtitle;
    private String bannerId;
    private String sourceUrl;
    /**
     * Starts as true, so ads stay on when a response omits this key. Gson builds the object
     * through the implicit no-argument constructor, which runs this initializer before any parsed
     * values are written.
     */
    private boolean showAd = true;
    /**
     * Same default of true as showAd, kept whenever the key is absent.
     */
    private boolean showVideoAd = true;
    /**
     * Has no initializer, so it stays null until set or parsed, and callers must handle null as
     * well as an empty list.
     */
    private ArrayList<CaptionModel> closedCaptions;
    private Role role;
    private String copyright;
    private String rating;
    private Map<String, String> countryRatings;
    private String duration;
    private String genre;
    private String category;
    private boolean showInterstitial;
    /**
     * Primitive int, so an item that was never given a guide id reads as 0 rather than null, and 0
     * cannot be told apart from a missing id.
     */
    private int epgId;
    private String epgStartTime;
    private String epgEndTime;
    private String epgName;
    private String cuePoints;
    /**
     * The accessors below spell this supporttimezone, but field-based parsing goes by this field's
     * own name, so renaming the methods alone does not change which key fills it.
     */
    private boolean supportTimezone;
    /**
     * A whole nested Item, as is previewInfo. toString prints each of them through their own
     * toString.
     */
    private Item trailer;
    private ArrayList<String> bundleTokens;
    private String previewType;
    /**
     * Declared as Object, so its runtime type follows the JSON shape that arrives. Under Gson's
     * default handling a string stays a String, an object becomes a map and a number becomes a
     * Double, so callers must test the type before casting.
     */
    private Object previewImage;
    private String countryGroupId;
    private ArrayList<String> badgeIds;
    private String action;
    private String value;
    private String placeholder;
    private String icon;
    private String placeholderValue;
    private boolean allowDownload;
    private boolean previewAudio;
    private Item previewInfo;
    private boolean sectionAutoStream;
    private boolean isDynamicList;
    private boolean mature;
    private String catalogType;
    /**
     * Explicitly false, which equals the primitive default. It is one of three fields with an
     * initializer, along with showAd and showVideoAd.
     */
    private boolean openInNativeBrowserEnabled = false;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Spelled with a lower-case t, unlike the field, and callers must use this exact name. The
     * same holds for getCuepoints and setCuepoints below.
     */
    public boolean isSupporttimezone() {
        return supportTimezone;
    }

    public void setSupporttimezone(boolean supporttimezone) {
        this.supportTimezone = supporttimezone;
    }

    public String getCuepoints() {
        return cuePoints;
    }

    public void setCuepoints(String cuepoints) {
        this.cuePoints = cuepoints;
    }

    public int getEpgId() {
        return epgId;
    }

    public void setEpgId(int epgId) {
        this.epgId = epgId;
    }

    public String getEpgStartTime() {
        return epgStartTime;
    }

    public void setEpgStartTime(String epgStartTime) {
        this.epgStartTime = epgStartTime;
    }

    public String getEpgEndTime() {
        return epgEndTime;
    }

    public void setEpgEndTime(String epgEndTime) {
        this.epgEndTime = epgEndTime;
    }

    public String getEpgName() {
        return epgName;
    }

    public void setEpgName(String epgName) {
        this.epgName = epgName;
    }

    /**
     * Returns contentUrl, the same value as getContentUrl(). There is no separate items field, so
     * setContentUrl changes what this returns as well.
     */
    public String getItems() {
        return contentUrl;
    }

    /**
     * Returns the stored map itself, not a copy. A caller that edits the result changes this
     * model's ad targeting values, and the same applies to the other map and list getters.
     */
    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    public Map<String, Object> getGoogleAdsKvp() {
        return googleAdsKvp;
    }

    public Map<String, Object> getVideoAdsKvp() {
        return videoAdsKvp;
    }

    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }

    public LiveStreamProvider getLiveStreamProvider() {
        return liveStreamProvider;
    }

    public ArticleCoverModel getLiveFeedImage() {
        return liveFeedImage;
    }

    public boolean isShowVideoDownload() {
        return showVideoDownload;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public void setSpotxKvp(Map<String, Object> spotxKvp) {
        this.spotxKvp = spotxKvp;
    }

    public void setGoogleAdsKvp(Map<String, Object> googleAdsKvp) {
        this.googleAdsKvp = googleAdsKvp;
    }

    public void setVideoAdsKvp(Map<String, Object> videoAdsKvp) {
        this.videoAdsKvp = videoAdsKvp;
    }

    public void setVideoAdTag(Map<String, Object> videoAdTag) {
        this.videoAdTag = videoAdTag;
    }

    public void setLiveStreamProvider(LiveStreamProvider liveStreamProvider) {
        this.liveStreamProvider = liveStreamProvider;
    }

    public void setLiveFeedImage(ArticleCoverModel liveFeedImage) {
        this.liveFeedImage = liveFeedImage;
    }

    public void setShowVideoDownload(boolean showVideoDownload) {
        this.showVideoDownload = showVideoDownload;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getType() {
        return type;
    }

    public boolean getAllowDownload() {  return allowDownload; }

    public void setType(String type) {
        this.type = type;
    }


    public void setAllowDownload(boolean allowdownload) {  this.allowDownload = allowdownload; }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public String getCoverDate() {
        return coverDate;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public void setShowVideoAd(boolean showVideoAd) {
        this.showVideoAd = showVideoAd;
    }

    /**
     * Returns the stored list, not a copy. A null result means nothing was set, which callers must
     * tell apart from an empty list.
     */
    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public void setClosedCaptions(ArrayList<CaptionModel> closedCaptions) {
        this.closedCaptions = closedCaptions;
    }

    public Role getRole() {
        return role;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getRating() {
        return rating;
    }

    public Map<String, String> getCountryRatings() {
        return countryRatings;
    }

    public String getDuration() {
        return duration;
    }

    public String getGenre() {
        return genre;
    }

    /**
     * getShowInterstitial and isShowInterstitial read the same field and always return the same
     * value.
     */
    public boolean getShowInterstitial() {
        return showInterstitial;
    }

    public boolean isShowInterstitial() { return showInterstitial; }

    public void setShowInterstitial(boolean showInterstitial) { this.showInterstitial = showInterstitial; }

    public void setRole(Role role) { this.role = role; }

    public void setCopyright(String copyright) { this.copyright = copyright; }

    public void setRating(String rating) { this.rating = rating; }

    /**
     * Stores the given map by reference, so later edits by the caller show through
     * getCountryRatings.
     */
    public void setCountryRatings(Map<String, String> countryRatings) { this.countryRatings = countryRatings; }

    public void setDuration(String duration) { this.duration = duration; }

    public void setGenre(String genre) { this.genre = genre; }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Item getTrailer() {
        return trailer;
    }

    public void setTrailer(Item trailer) {
        this.trailer = trailer;
    }

    public ArrayList<String> getBundleTokens() {
        return bundleTokens;
    }

    public void setBundleTokens(ArrayList<String> bundleTokens) {
        this.bundleTokens = bundleTokens;
    }

    public String getPreviewType() {
        return previewType;
    }

    public void setPreviewType(String previewType) {
        this.previewType = previewType;
    }

    public Object getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(Object previewImage) {
        this.previewImage = previewImage;
    }

    public void setCountryGroupId(String countryGroupId) {
        this.countryGroupId = countryGroupId;
    }

    public String getCountryGroupId() {
        return countryGroupId;
    }

    public ArrayList<String> getBadgeIds() {
        return badgeIds;
    }

    public void setBadgeIds(ArrayList<String> badgeIds) {
        this.badgeIds = badgeIds;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlaceholderValue() {
        return placeholderValue;
    }

    public void setPlaceholderValue(String placeholderValue) {
        this.placeholderValue = placeholderValue;
    }

    public boolean getPreviewAudio() {  return previewAudio; }

    public void setPreviewAudio(boolean previewAudio) {   this.previewAudio = previewAudio; }

    public void setPreviewInfo(Item previewInfo) {this.previewInfo = previewInfo;}

    public Item getPreviewInfo() {return previewInfo;}

    public boolean isSectionAutoStream() {
        return sectionAutoStream;
    }

    public void setSectionAutoStream(boolean sectionAutoStream) {
        this.sectionAutoStream = sectionAutoStream;
    }

    /**
     * The getter shares the field's name, while setDynamicList drops the is prefix. It can assign
     * without this. because its parameter name differs.
     */
    public boolean isDynamicList() {
        return isDynamicList;
    }

    public void setDynamicList(boolean dynamicList) {
        isDynamicList = dynamicList;
    }

    public boolean isMature() {
        return mature;
    }
    public void setMature(boolean mature) {
        this.mature = mature;
    }

    public String getCatalogType() {
        return catalogType;
    }

    public boolean isOpenInNativeBrowserEnabled() {
        return openInNativeBrowserEnabled;
    }

    public void setOpenInNativeBrowserEnabled(boolean openInNativeBrowserEnabled) {
        this.openInNativeBrowserEnabled = openInNativeBrowserEnabled;
    }

    public void setCatalogType(String catalogType) {
        this.catalogType = catalogType;
    }

    /**
     * Builds a one-line dump with String fields in single quotes and other values printed raw,
     * null printing as null. catalogType is the one String left unquoted. It leaves out
     * countryGroupId, action, value, placeholder, icon, placeholderValue, allowDownload and
     * openInNativeBrowserEnabled, so a new field appears here only if a line is added by hand.
     */
    @Override
    public String toString() {
        // For example, an item titled News with no guide entry yields a string containing
        // title='News' and epgId=0, while an unset trailer prints as trailer=null.
        return "BaseItemResponseModel{" +
                "spotxKvp=" + spotxKvp +
                ", googleAdsKvp=" + googleAdsKvp +
                ", videoAdsKvp=" + videoAdsKvp +
                ", videoAdTag=" + videoAdTag +
                ", liveStreamProvider=" + liveStreamProvider +
                ", liveFeedImage=" + liveFeedImage +
                ", showVideoDownload=" + showVideoDownload +
                ", shareLinkUrl='" + shareLinkUrl + '\'' +
                ", identifier='" + identifier + '\'' +
                ", type='" + type + '\'' +
                ", catalog='" + catalog + '\'' +
                ", title='" + title + '\'' +
                ", cid='" + cid + '\'' +
                ", modified='" + modified + '\'' +
                ", locked=" + locked +
                ", shareable=" + shareable +
                ", coverDate='" + coverDate + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", isDefault=" + isDefault +
                ", subtitle='" + subtitle + '\'' +
                ", bannerId='" + bannerId + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", showAd=" + showAd +
                ", showVideoAd=" + showVideoAd +
                ", closedCaptions=" + closedCaptions +
                ", role=" + role +
                ", copyright='" + copyright + '\'' +
                ", rating='" + rating + '\'' +
                ", countryRatings=" + countryRatings +
                ", duration='" + duration + '\'' +
                ", genre='" + genre + '\'' +
                ", category='" + category + '\'' +
                ", showInterstitial=" + showInterstitial +
                ", epgId=" + epgId +
                ", epgStartTime='" + epgStartTime + '\'' +
                ", epgEndTime='" + epgEndTime + '\'' +
                ", epgName='" + epgName + '\'' +
                ", cuePoints='" + cuePoints + '\'' +
                ", supportTimezone=" + supportTimezone +
                ", trailer=" + trailer +
                ", bundleTokens=" + bundleTokens +
                ", previewType='" + previewType + '\'' +
                ", previewImage=" + previewImage +
                ", badgeIds=" + badgeIds +
                ", previewAudio=" + previewAudio +
                ", previewInfo=" + previewInfo +
                ", sectionAutoStream=" + sectionAutoStream +
                ", isDynamicList=" + isDynamicList +
                ", mature=" + mature +
                ", catalogType=" + catalogType +
                '}';
    }
}
