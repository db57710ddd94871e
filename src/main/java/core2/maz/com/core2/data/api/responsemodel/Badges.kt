/*
 * Read-only badge fields: position defaults to Int.MIN_VALUE, and the others default to null.
 */
package core2.maz.com.core2.data.api.responsemodel

data class Badges
    (

    val identifier: String? = null,
    val name: String? = null,
    val cover: ArticleCoverModel? = null,
    val position: Int? = Int.MIN_VALUE
)
