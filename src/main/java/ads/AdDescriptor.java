/*
 * Immutable value holder: the constructor copies each argument into a private final field with no
 * getters, so serialization reads the fields directly and their names become the keys sent.
 * convertUniversalAdIds turns IMA's UniversalAdId array into the UniversalAdIdImpl list the
 * constructor takes.
 */
package ads;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.UniversalAdId;
import com.valsafen.android.internal.ads.UniversalAdIdImpl;
import java.util.ArrayList;
import java.util.List;

/**
 * An IMA ad as sent to JavaScript (Gson): its ids, pod, companions and wrapper chain.
 */
public class AdDescriptor {
    /**
     * Renaming any of these fields changes the key JavaScript receives.
     */
    private final String adId;
    private final AdPodInfoData adPodInfo;
    private final String adSystem;
    private final String advertiserName;
    private final String apiFramework;
    private final List<CompanionAdData> companionAds;
    private final String creativeId;
    private final String creativeAdId;
    private final String dealId;
    private final String description;
    private final double duration;
    private final String title;
    private final List<UniversalAdIdImpl> universalAdIds;
    private final int vastMediaHeight;
    private final int vastMediaWidth;
    private final String[] adWrapperIds;
    private final String[] adWrapperSystems;
    private final String[] adWrapperCreativeIds;

    /**
     * Lists and arrays are stored by reference, so changes the caller makes to them afterwards
     * show up in this object.
     */
    public AdDescriptor(String adId, AdPodInfoData adPodInfo, String adSystem, String advertiserName, String apiFramework,
            List<CompanionAdData> companionAds, String creativeId, String creativeAdId, String dealId, String description,
            double duration, String title, List<UniversalAdIdImpl> universalAdIds, int vastMediaHeight, int vastMediaWidth,
            String[] adWrapperIds, String[] adWrapperSystems, String[] adWrapperCreativeIds) {
        this.adId = adId;
        this.adPodInfo = adPodInfo;
        this.adSystem = adSystem;
        this.advertiserName = advertiserName;
        this.apiFramework = apiFramework;
        this.companionAds = companionAds;
        this.creativeId = creativeId;
        this.creativeAdId = creativeAdId;
        this.dealId = dealId;
        this.description = description;
        this.duration = duration;
        this.title = title;
        this.universalAdIds = universalAdIds;
        this.vastMediaHeight = vastMediaHeight;
        this.vastMediaWidth = vastMediaWidth;
        this.adWrapperIds = adWrapperIds;
        this.adWrapperSystems = adWrapperSystems;
        this.adWrapperCreativeIds = adWrapperCreativeIds;
    }

    /**
     * The universal ad ids of an IMA ad; empty when it has none.
     */
    public static List<UniversalAdIdImpl> convertUniversalAdIds(Ad ad) {
        List<UniversalAdIdImpl> ids = new ArrayList<>();
        // IMA may return null here, which gives an empty list rather than null.
        UniversalAdId[] imaIds = ad.getUniversalAdIds();
        if (imaIds != null) {
            // Each id keeps its registry and value, in that order.
            for (UniversalAdId id : imaIds) ids.add(new UniversalAdIdImpl(id.getAdIdRegistry(), id.getAdIdValue()));
        }
        return ids;
    }
}
