/*
 * Builds an ad descriptor from an IMA Ad. Shared values, including pod info wrapped in
 * AdPodInfoData, go to the superclass constructor. The IMA-specific layout, skip, survey and
 * bitrate values are copied into this class's own fields.
 */
package ads;

import com.google.ads.interactivemedia.v3.api.Ad;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImaAdInfo extends AdDescriptor {

    private double minSuggestedDuration = -2;
    private String contentType;
    private int width;
    private int height;
    private double skipTimeOffset;
    private String surveyUrl;
    private Map<String, String> traffickingParameters;
    private String traffickingParametersString;
    private boolean isLinear;
    private int vastMediaBitrate;
    private String mediaUrl;
    
    public ImaAdInfo(Ad ad){
        // Passes a fixed empty string and a new empty list for two descriptor arguments, and
        // converts universal ad ids through AdDescriptor.convertUniversalAdIds.
        super(ad.getAdId(), new AdPodInfoData(ad.getAdPodInfo()), ad.getAdSystem(), ad.getAdvertiserName(), "", new ArrayList<>(),
    		ad.getCreativeId(), ad.getCreativeAdId(), ad.getDealId(), ad.getDescription(), ad.getDuration(), ad.getTitle(), AdDescriptor.convertUniversalAdIds(ad), ad.getVastMediaHeight(), ad.getVastMediaWidth()
    		, ad.getAdWrapperIds(), ad.getAdWrapperSystems(), ad.getAdWrapperCreativeIds());
    	
        this.contentType = ad.getContentType();
        this.width = ad.getWidth();
        this.height = ad.getHeight();
        this.skipTimeOffset = ad.getSkipTimeOffset();
        this.surveyUrl = ad.getSurveyUrl();
        // The map starts empty; the raw trafficking parameter string is kept as given in the next
        // field.
        this.traffickingParameters = new HashMap<>();
        this.traffickingParametersString = ad.getTraffickingParameters();
        this.isLinear = ad.isLinear();
        this.vastMediaBitrate = ad.getVastMediaBitrate();
    }
}
