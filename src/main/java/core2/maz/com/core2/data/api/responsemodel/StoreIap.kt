package core2.maz.com.core2.data.api.responsemodel

import core2.maz.com.core2.data.model.IAP
import java.io.Serializable

/**
 * The store products of a TVOD tier, one per store.
 */
data class StoreIap(var amazon: IAP? = null, var google: IAP? = null) : Serializable
