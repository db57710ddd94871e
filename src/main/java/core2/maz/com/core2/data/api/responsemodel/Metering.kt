package core2.maz.com.core2.data.api.responsemodel

/**
 * View metering of locked content: free views per period of periodDays days.
 */
data class Metering(var freeViews: Int = 0, var periodDays: Int = 30)
