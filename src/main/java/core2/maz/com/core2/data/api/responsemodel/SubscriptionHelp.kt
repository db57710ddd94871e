package core2.maz.com.core2.data.api.responsemodel

/**
 * Subscription help by store and language: a title and the store's manage-subscription URL.
 */
data class SubscriptionHelp(var platforms: SubscriptionHelpPlatforms? = null)

data class SubscriptionHelpPlatforms(var amazon: SubscriptionHelpLanguages? = null, var google: SubscriptionHelpLanguages? = null)

data class SubscriptionHelpLanguages(
    var en: SubscriptionHelpEntry? = null,
    var es: SubscriptionHelpEntry? = null,
    var pt: SubscriptionHelpEntry? = null
)

data class SubscriptionHelpEntry(var title: String? = null, var manageSubscriptionUrl: String? = null)
