package core2.maz.com.core2.data.api.responsemodel

/**
 * The feed's TVOD settings.
 */
data class TVOD(var tiers: Tiers? = null)
