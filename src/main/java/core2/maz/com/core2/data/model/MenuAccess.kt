package core2.maz.com.core2.data.model

import com.google.gson.annotations.SerializedName
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel
import java.io.Serializable

/**
 * Access rules of an item: free access time (timed, seconds), its store product, the access
 * period (startsAt, endsAt) and the TVOD bundles that unlock it.
 */
class MenuAccess : Serializable {
    @SerializedName("timed")
    @get:JvmName("getTimed")
    @set:JvmName("setTimed")
    var isTimed: Int = 0
    var iap: IAP? = null
    var startsAt: String? = null
    var endsAt: String? = null
    var menuAccessBundleModel: ArrayList<MenuAccessBundleModel>? = null
}
