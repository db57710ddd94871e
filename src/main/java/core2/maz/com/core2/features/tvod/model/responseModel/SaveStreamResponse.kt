/*
 * Base for stream answers; max stays 0 when an answer omits it.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * Stream answer; max is the number of streams the account may play at once (sent with a 403).
 */
open class SaveStreamResponse {
    val max: Int = 0
}
