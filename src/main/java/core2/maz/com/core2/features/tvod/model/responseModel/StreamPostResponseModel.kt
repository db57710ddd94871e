/*
 * Fields default to null, so callers check url or error before use; drm and its widevine URL are
 * present only for protected streams, and max comes from the base class.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * A signed stream: its URL and token, the Widevine licence URL when protected, and an error.
 */
class StreamPostResponseModel : SaveStreamResponse() {
    val url: String? = null
    val token: String? = null
    val video_id: String? = null
    val episode_number: String? = null
    val error: String? = null
    val drm: Drm? = null
}

class Drm(val widevine: Widevine? = null)

class Widevine(val license_acquisition_url: String? = null)
