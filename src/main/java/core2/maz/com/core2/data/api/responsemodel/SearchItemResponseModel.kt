/*
 * Kotlin models for search hits read by Gson: one hit, its access rules, a store product and the
 * parent it sits in. Each class has a no-argument constructor, so Gson runs it and a missing key
 * keeps the declared default, for example epgId 0 or parentMenu as an empty SearchParentMenu. All
 * properties are val, and Gson sets their backing fields by reflection.
 */
package core2.maz.com.core2.data.api.responsemodel

import com.google.gson.annotations.JsonAdapter
import core2.maz.com.core2.data.model.Item

/**
 * One search hit as the search API gives it; the search screen copies it into a Menu, so the
 * types follow Menu's setters.
 */
class SearchItemResponseModel {
    val title: String? = null
    val subtitle: String? = null
    val identifier: String? = null
    val cid: String? = null
    /** The content URL. */
    val items: String? = null
    val sourceUrl: String? = null
    val type: String? = null
    val catalog: String? = null
    val layout: String? = null
    val countryGroupId: String? = null
    /**
     * Non-null Int is a primitive, so a missing or null epgId stays 0.
     */
    val epgId: Int = 0
    val epgName: String? = null
    val epgStartTime: String? = null
    val epgEndTime: String? = null
    /**
     * Kotlin names the backing field of an is-prefixed Boolean exactly as the property, so the
     * JSON key here is isSupporttimezone; the same holds for isLocked and the other is-names.
     */
    val isSupporttimezone: Boolean = false
    val cuepoints: String? = null
    val duration: String? = null
    val closedCaptions: ArrayList<CaptionModel>? = null
    val role: Role? = null
    val copyright: String? = null
    val rating: String? = null
    val countryRatings: Map<String, String>? = null
    val genre: String? = null
    val category: String? = null
    val showInterstitial: Boolean = false
    /**
     * Lists in this map arrive as KvpArray and other values as text; a value that is not a JSON
     * object leaves the property null.
     */
    @JsonAdapter(ItemTypeAdapterFactory::class)
    val spotxKvp: Map<String, Any>? = null
    @JsonAdapter(ItemTypeAdapterFactory::class)
    val googleAdsKvp: Map<String, Any>? = null
    @JsonAdapter(ItemTypeAdapterFactory::class)
    val videoAdsKvp: Map<String, Any>? = null
    /**
     * Every value here, lists and objects included, is read as text.
     */
    @JsonAdapter(ItemTypeElementAdapterFactory::class)
    val videoAdTag: Map<String, Any>? = null
    val liveStreamProvider: LiveStreamProvider? = null
    val liveFeedImage: ArticleCoverModel? = null
    val articleCoverModel: ArticleCoverModel? = null
    val allowDownload: Boolean = false
    val trailer: Item? = null
    val previewAudio: Boolean = false
    val previewInfo: Item? = null
    val isLocked: Boolean = false
    val isShowVideoDownload: Boolean = false
    val shareLinkUrl: String? = null
    val isSpecial: Boolean = false
    val isShareable: Boolean = false
    val bundleTokens: ArrayList<String>? = null
    val menuAccessModel: SearchMenuAccessModel? = null
    /**
     * Starts as an empty SearchParentMenu, so a hit whose JSON has no parent key still gives an
     * object with every field at its default.
     */
    val parentMenu: SearchParentMenu = SearchParentMenu()
}

/** Access rules of a hit: timed free access (seconds), its store product and TVOD bundles. */
class SearchMenuAccessModel {
    val timed: Int = 0
    val iapModel: SearchIapModel? = null
    val menuAccessBundleModel: ArrayList<MenuAccessBundleModel>? = null
}

class SearchIapModel {
    val identifier: String? = null
    /**
     * Float defaults to 0f, so a product without a price reads as 0.
     */
    val price: Float = 0f
}

/** The section or series a hit belongs to. */
class SearchParentMenu {
    val identifier: String? = null
    val cid: String? = null
    val type: String? = null
    val catalog: String? = null
    val countryGroupId: String? = null
    val epgId: Int = 0
    val epgName: String? = null
    val epgStartTime: String? = null
    val epgEndTime: String? = null
    val isSupporttimezone: Boolean = false
    val cuepoints: String? = null
    val duration: String? = null
    val menuAccessModel: SearchMenuAccessModel? = null
    val isLocked: Boolean = false
    val isShowVideoDownload: Boolean = false
    val shareLinkUrl: String? = null
    val isSpecial: Boolean = false
    val isRegisterWall: Boolean = false
    val mazIDSectionType: String? = null
    val isShareLink: Boolean = false
    val isShareable: Boolean = false
    val allowDownload: Boolean = false
}
