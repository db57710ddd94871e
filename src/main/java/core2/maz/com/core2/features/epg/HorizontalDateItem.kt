/*
 * A serializable selectable date whose text EpgVerticalUtils converts with
 * AppUtils.getTimeInSeconds.
 */
package core2.maz.com.core2.features.epg

data class HorizontalDateItem(
    val date: String,
    var isSelected: Boolean,
    var isCurrentDate: Boolean
) : java.io.Serializable
