/*
 * Gson builds this from the feed JSON in CachingManager.getAppFeed, matching each field by name,
 * and setAppFeed passes it on to AppFeedManager.indexFeed. A field absent from the JSON keeps its
 * Java default: null for objects, lists, maps and boxed values, 0 for int, and false for boolean.
 * As a result, a feed without a flag turns that flag off rather than failing. Getters return the
 * stored objects themselves, so changing one changes the shared cached feed. Several fields near
 * the end have getters but no setters and get their values from the parsed JSON.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.Badges;
import core2.maz.com.core2.data.api.responsemodel.Download;
import core2.maz.com.core2.data.api.responsemodel.EPG;
import core2.maz.com.core2.data.api.responsemodel.Extras;
import core2.maz.com.core2.data.api.responsemodel.FontSettings;
import core2.maz.com.core2.data.api.responsemodel.Metering;
import core2.maz.com.core2.data.api.responsemodel.GoogleAds;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ParentalControlModel;
import core2.maz.com.core2.data.api.responsemodel.SSAIVideoAds;
import core2.maz.com.core2.data.api.responsemodel.StandardMenuUI;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionHelp;
import core2.maz.com.core2.data.api.responsemodel.TVOD;
import core2.maz.com.core2.data.api.responsemodel.Tve;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app feed: the sections (the catalogue tree) and every app-wide setting the screens read.
 */
public class Feed {
    /**
     * The top-level Menu entries of the catalogue. This is null, not empty, when the feed has
     * none.
     */
    private ArrayList<Menu> sections;
    private Extras extras;
    /**
     * Tier lists are reached as getTvod().getTiers(), and each step may be null.
     */
    private TVOD tvod;
    private Tve tve;
    /**
     * Colours stay as the JSON text. CachingManager.getColor accepts such a string with or without
     * '#' and gives grey when it is empty or malformed.
     */
    private String primaryColor;
    private String secondaryColor;
    private String favoriteButtonLabel;
    private String streamOnEntryInstructionsText;
    private String streamOnEntryTextColor;
    private String videoGridBgColor;
    private String savedIconUrl;
    private String savedFillIconUrl;
    /**
     * This and nonVmapAdBreakFrequency are ints, so an omitted value reads 0 and cannot be told
     * apart from an explicit 0.
     */
    private int firstVideoAdIndex;
    private int nonVmapAdBreakFrequency;
    /** Every how many videos a SpotX ad plays. */
    private int videoAdInterval;
    /** Non-VMAP ad breaks go on each item's cue points. */
    private boolean nonVmapCuePoint;
    /**
     * Like every primitive flag in this class, false when the feed omits it.
     */
    private boolean requestAdEverytimeForLive;
    private boolean hasSearchSection;
    private boolean hasSettingsSection;
    private boolean rtl;
    private boolean geoFence;
    /**
     * Boxed, unlike the other flags, so it has three states: null when omitted, then true or
     * false. Unboxing a null into boolean throws NullPointerException.
     */
    private Boolean showInterstitialOnBack;
    /**
     * Keyed as the feed gives them, with no checks on keys. Looking up an unlisted key returns
     * null, and the map itself is null when absent.
     */
    private HashMap<String,String> countryRatingImages;
    /**
     * Each key maps to a list of strings. The map is null when the feed omits it.
     */
    private HashMap<String,ArrayList<String>> countryGroups;
    private HashMap<String,List<String>> countryParentalRatings;
    private HashMap<String,String> playbackMacros;
    private ArrayList<Badges> badges;
    /**
     * Of type Subscriptions, separate from the TVOD list Tiers.subscriptions, which holds
     * SubscriptionsModel entries.
     */
    private ArrayList<Subscriptions> subscriptions;
    private StandardMenuUI standardMenuUI;
    private OnboardingMetadata onboardingMetadata;
    private ParentalControlModel parentalControlModel;
    /**
     * CachingManager.getDownload returns this, or null when there is no feed.
     */
    private Download download;
    /**
     * Read by CachingManager.getAdTagUrl and getVideoAdsKeys. getAdTagUrl treats an empty android
     * tag as none.
     */
    private VideoAds videoAds;
    private SSAIVideoAds ssaiVideoAds;
    /**
     * Returned by CachingManager.getCcpa, and the source of getGoogleAdsKeys.
     */
    private GoogleAds googleAds;
    private SubscriptionHelp subscriptionHelp;
    /**
     * CachingManager.getEPG returns this, or null when there is no feed.
     */
    private EPG epg;
    /**
     * Its newSub part is what CachingManager.getSubscriptionUiMetaData returns.
     */
    private LoginUiMetaData loginUiMetaData;
    /** Shows the subscribe call-to-action on every section, not only on locked ones. */
    private boolean globalCta;
    private Metering metering;
    private FontSettings fonts;

    public ArrayList<Menu> getSections() { return sections; }

    /**
     * Setters store the given reference, not a copy.
     */
    public void setSections(ArrayList<Menu> sections) { this.sections = sections; }

    public Extras getExtras() { return extras; }

    public void setExtras(Extras extras) { this.extras = extras; }

    public TVOD getTvod() { return tvod; }

    public void setTvod(TVOD tvod) { this.tvod = tvod; }

    public Tve getTve() { return tve; }

    public void setTve(Tve tve) { this.tve = tve; }

    public String getPrimaryColor() { return primaryColor; }

    public void setPrimaryColor(String primaryColor) { this.primaryColor = primaryColor; }

    public String getSecondaryColor() { return secondaryColor; }

    public void setSecondaryColor(String secondaryColor) { this.secondaryColor = secondaryColor; }

    public String getFavoriteButtonLabel() { return favoriteButtonLabel; }

    public void setFavoriteButtonLabel(String favoriteButtonLabel) { this.favoriteButtonLabel = favoriteButtonLabel; }

    public String getStreamOnEntryInstructionsText() { return streamOnEntryInstructionsText; }

    public void setStreamOnEntryInstructionsText(String streamOnEntryInstructionsText) { this.streamOnEntryInstructionsText = streamOnEntryInstructionsText; }

    public String getStreamOnEntryTextColor() { return streamOnEntryTextColor; }

    public void setStreamOnEntryTextColor(String streamOnEntryTextColor) { this.streamOnEntryTextColor = streamOnEntryTextColor; }

    public String getVideoGridBgColor() { return videoGridBgColor; }

    public void setVideoGridBgColor(String videoGridBgColor) { this.videoGridBgColor = videoGridBgColor; }

    public String getSavedIconUrl() { return savedIconUrl; }

    public void setSavedIconUrl(String savedIconUrl) { this.savedIconUrl = savedIconUrl; }

    public String getSavedFillIconUrl() { return savedFillIconUrl; }

    public void setSavedFillIconUrl(String savedFillIconUrl) { this.savedFillIconUrl = savedFillIconUrl; }

    public int getFirstVideoAdIndex() { return firstVideoAdIndex; }

    public void setFirstVideoAdIndex(int firstVideoAdIndex) { this.firstVideoAdIndex = firstVideoAdIndex; }

    public int getNonVmapAdBreakFrequency() { return nonVmapAdBreakFrequency; }

    public void setNonVmapAdBreakFrequency(int nonVmapAdBreakFrequency) { this.nonVmapAdBreakFrequency = nonVmapAdBreakFrequency; }

    public boolean isRequestAdEverytimeForLive() { return requestAdEverytimeForLive; }

    public void setRequestAdEverytimeForLive(boolean requestAdEverytimeForLive) { this.requestAdEverytimeForLive = requestAdEverytimeForLive; }

    public boolean isHasSearchSection() { return hasSearchSection; }

    public void setHasSearchSection(boolean hasSearchSection) { this.hasSearchSection = hasSearchSection; }

    public boolean isHasSettingsSection() { return hasSettingsSection; }

    public void setHasSettingsSection(boolean hasSettingsSection) { this.hasSettingsSection = hasSettingsSection; }

    public boolean isRtl() { return rtl; }

    public void setRtl(boolean rtl) { this.rtl = rtl; }

    public boolean isGeoFence() { return geoFence; }

    public void setGeoFence(boolean geoFence) { this.geoFence = geoFence; }

    public Boolean getShowInterstitialOnBack() { return showInterstitialOnBack; }

    public void setShowInterstitialOnBack(Boolean showInterstitialOnBack) { this.showInterstitialOnBack = showInterstitialOnBack; }

    public HashMap<String,String> getCountryRatingImages() { return countryRatingImages; }

    public void setCountryRatingImages(HashMap<String,String> countryRatingImages) { this.countryRatingImages = countryRatingImages; }

    public HashMap<String,ArrayList<String>> getCountryGroups() { return countryGroups; }

    public void setCountryGroups(HashMap<String,ArrayList<String>> countryGroups) { this.countryGroups = countryGroups; }

    public HashMap<String,List<String>> getCountryParentalRatings() { return countryParentalRatings; }

    public void setCountryParentalRatings(HashMap<String,List<String>> countryParentalRatings) { this.countryParentalRatings = countryParentalRatings; }

    public HashMap<String,String> getPlaybackMacros() { return playbackMacros; }

    public void setPlaybackMacros(HashMap<String,String> playbackMacros) { this.playbackMacros = playbackMacros; }

    public ArrayList<Badges> getBadges() { return badges; }

    public void setBadges(ArrayList<Badges> badges) { this.badges = badges; }

    public ArrayList<Subscriptions> getSubscriptions() { return subscriptions; }

    public void setSubscriptions(ArrayList<Subscriptions> subscriptions) { this.subscriptions = subscriptions; }

    public StandardMenuUI getStandardMenuUI() { return standardMenuUI; }

    public void setStandardMenuUI(StandardMenuUI standardMenuUI) { this.standardMenuUI = standardMenuUI; }

    public OnboardingMetadata getOnboardingMetadata() { return onboardingMetadata; }

    public void setOnboardingMetadata(OnboardingMetadata onboardingMetadata) { this.onboardingMetadata = onboardingMetadata; }

    public ParentalControlModel getParentalControlModel() { return parentalControlModel; }

    public void setParentalControlModel(ParentalControlModel parentalControlModel) { this.parentalControlModel = parentalControlModel; }

    public Download getDownload() { return download; }

    public void setDownload(Download download) { this.download = download; }

    public VideoAds getVideoAds() { return videoAds; }

    public void setVideoAds(VideoAds videoAds) { this.videoAds = videoAds; }

    public SSAIVideoAds getSsaiVideoAds() { return ssaiVideoAds; }

    public void setSsaiVideoAds(SSAIVideoAds ssaiVideoAds) { this.ssaiVideoAds = ssaiVideoAds; }

    public GoogleAds getGoogleAds() { return googleAds; }

    public void setGoogleAds(GoogleAds googleAds) { this.googleAds = googleAds; }

    public SubscriptionHelp getSubscriptionHelp() { return subscriptionHelp; }

    public void setSubscriptionHelp(SubscriptionHelp subscriptionHelp) { this.subscriptionHelp = subscriptionHelp; }

    public EPG getEpg() { return epg; }

    public void setEpg(EPG epg) { this.epg = epg; }

    public LoginUiMetaData getLoginUiMetaData() { return loginUiMetaData; }

    public void setLoginUiMetaData(LoginUiMetaData loginUiMetaData) { this.loginUiMetaData = loginUiMetaData; }
    /** Sends the total watched time beacon while videos play. */
    private boolean kTotalWatchedTimeBeaconing;
    /**
     * The getter name keeps the field's leading k. The field has no setter.
     */
    public boolean iskTotalWatchedTimeBeaconing() { return kTotalWatchedTimeBeaconing; }

    /**
     * 0 when the feed omits it, as with the other ints. Any caller that divides by it or takes a
     * remainder must handle 0.
     */
    public int getVideoAdInterval() { return videoAdInterval; }

    public boolean isNonVmapCuePoint() { return nonVmapCuePoint; }

    /**
     * CachingManager.showGlobalCta returns this value for any non-null section.
     */
    public boolean isGlobalCta() { return globalCta; }

    /**
     * Null when the feed has no metering block. There is no setter.
     */
    public Metering getMetering() { return metering; }

    /**
     * The field name fonts is the key Gson matches in the JSON.
     */
    public FontSettings getFonts() { return fonts; }
}
