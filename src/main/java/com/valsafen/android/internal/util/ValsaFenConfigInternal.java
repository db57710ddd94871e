/*
 * Mutable holder for player settings: styling and script paths, analytics and ad settings, UI,
 * cast strategy, live offset, session and HLS date-range flags, a Verizon Media setup, license
 * data and picture-in-picture settings. The constructor sets every field at once, and each field
 * has a plain getter and setter with no checks, so null and empty values are stored exactly as
 * given. Lists are stored by reference, so a caller that changes a list after passing it changes
 * what the getters return.
 */
package com.valsafen.android.internal.util;

import com.valsafen.android.api.ads.AdsConfiguration;
import com.valsafen.android.api.cast.CastStrategy;
import com.valsafen.android.api.pip.PipConfiguration;
import com.valsafen.android.api.source.analytics.AnalyticsDescription;
import com.valsafen.android.api.ui.UIConfiguration;
import com.valsafen.android.api.verizonmedia.VerizonMediaConfiguration;

import java.util.List;

public class ValsaFenConfigInternal {

	/**
	 * Primitive flags such as this one default to false and cannot hold an unset state, unlike the
	 * boxed liveOffset and hlsDateRange.
	 */
	private boolean chromeless;

	private boolean defaultCss;

	private List<String> cssPaths;

	private List<String> jsPaths;

	private List<String> jsPathsPre;

	private List<AnalyticsDescription> analytics;

	private AdsConfiguration ads;

	private UIConfiguration ui;

	private CastStrategy castStrategy;

	/**
	 * Boxed Double, so null is a separate case from zero; callers must check for null before
	 * unboxing.
	 */
	private Double liveOffset;

	private boolean multiSession;

	/**
	 * Boxed Boolean with three states: true, false and null when not given.
	 */
	private Boolean hlsDateRange;

	private VerizonMediaConfiguration verizonMediaConfiguration;

	/**
	 * The key and the URL are kept as two independent strings; nothing here requires either one or
	 * checks that they agree.
	 */
	private String license;
	private String licenseUrl;

	private PipConfiguration pipConfiguration;

	/**
	 * Sixteen positional arguments, with several booleans and several List of String next to each
	 * other, so two swapped arguments of the same type still compile and are stored under the
	 * wrong field.
	 */
	public ValsaFenConfigInternal(boolean chromeless,
									boolean defaultCss,
									List<String> cssPaths,
									List<String> jsPaths,
									List<String> jsPathsPre,
									List<AnalyticsDescription> analytics,
									AdsConfiguration ads,
									UIConfiguration ui,
									CastStrategy castStrategy,
									Double liveOffset,
									boolean multiSession,
									Boolean hlsDateRange,
									VerizonMediaConfiguration verizonMediaConfiguration,
									String license,
									String licenseUrl,
									PipConfiguration pipConfiguration) {
		this.chromeless = chromeless;
		this.defaultCss = defaultCss;
		this.cssPaths = cssPaths;
		this.jsPaths = jsPaths;
		this.jsPathsPre = jsPathsPre;
		this.analytics = analytics;
		this.ads = ads;
		this.ui = ui;
		this.castStrategy = castStrategy;
		this.liveOffset = liveOffset;
		this.multiSession = multiSession;
		this.hlsDateRange = hlsDateRange;
		this.verizonMediaConfiguration = verizonMediaConfiguration;
		this.license = license;
		this.licenseUrl = licenseUrl;
		this.pipConfiguration = pipConfiguration;
	}

	/**
	 * Named without the get or is prefix used by the other getters.
	 */
	public boolean defaultCss() {
		return defaultCss;
	}

	public AdsConfiguration getAds() {
		return ads;
	}

	public List<AnalyticsDescription> getAnalytics() {
		return analytics;
	}

	public CastStrategy getCastStrategy() {
		return castStrategy;
	}

	public List<String> getCssPaths() {
		return cssPaths;
	}

	public List<String> getJsPaths() {
		return jsPaths;
	}

	public List<String> getJsPathsPre() {
		return jsPathsPre;
	}

	public String getLicense() {
		return license;
	}

	public String getLicenseUrl() {
		return licenseUrl;
	}

	/**
	 * Returns the boxed value as stored; unboxing it into a double throws NullPointerException
	 * when it was never set.
	 */
	public Double getLiveOffset() {
		return liveOffset;
	}

	public PipConfiguration getPipConfiguration() {
		return pipConfiguration;
	}

	public UIConfiguration getUi() {
		return ui;
	}

	public VerizonMediaConfiguration getVerizonMediaConfiguration() {
		return verizonMediaConfiguration;
	}

	public boolean isChromeless() {
		return chromeless;
	}

	/**
	 * Returns the boxed value; assigning it to a boolean throws NullPointerException when it is
	 * null.
	 */
	public Boolean isHlsDateRange() {
		return hlsDateRange;
	}

	public boolean isMultiSession() {
		return multiSession;
	}

	public void setAds(AdsConfiguration ads) {
		this.ads = ads;
	}

	/**
	 * Stores the list reference as given; passing null replaces any earlier list with null.
	 */
	public void setAnalytics(List<AnalyticsDescription> analytics) {
		this.analytics = analytics;
	}

	public void setCastStrategy(CastStrategy castStrategy) {
		this.castStrategy = castStrategy;
	}

	public void setChromeless(boolean chromeless) {
		this.chromeless = chromeless;
	}

	public void setCssPaths(List<String> cssPaths) {
		this.cssPaths = cssPaths;
	}

	public void setDefaultCss(boolean defaultCss) {
		this.defaultCss = defaultCss;
	}

	public void setHlsDateRange(Boolean hlsDateRange) {
		this.hlsDateRange = hlsDateRange;
	}

	public void setJsPaths(List<String> jsPaths) {
		this.jsPaths = jsPaths;
	}

	public void setJsPathsPre(List<String> jsPathsPre) {
		this.jsPathsPre = jsPathsPre;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public void setLicenseUrl(String licenseUrl) {
		this.licenseUrl = licenseUrl;
	}

	public void setLiveOffset(Double liveOffset) {
		this.liveOffset = liveOffset;
	}

	public void setMultiSession(boolean multiSession) {
		this.multiSession = multiSession;
	}

	public void setPipConfiguration(PipConfiguration pipConfiguration) {
		this.pipConfiguration = pipConfiguration;
	}

	public void setUi(UIConfiguration ui) {
		this.ui = ui;
	}

	public void setVerizonMediaConfiguration(VerizonMediaConfiguration verizonMediaConfiguration) {
		this.verizonMediaConfiguration = verizonMediaConfiguration;
	}
}
