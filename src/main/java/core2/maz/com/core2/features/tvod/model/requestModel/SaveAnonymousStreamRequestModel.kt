/*
 * Anonymous stream progress request, where cid, language and platform default to null and key is
 * required.
 */
package core2.maz.com.core2.features.tvod.model.requestModel

data class SaveAnonymousStreamRequestModel(
    val app_id : Int ,
    val cid:String?=null,
    val progress: Int,
    var locale_id:Int,
    var language: String? = null,
    var platform: String? =null,
    val key : String,
    var first_play:Boolean
)
