/*
 * A single callback that gets the picked day as date text and as its HorizontalDateItem.
 */
package core2.maz.com.core2.features.epg

/** Told which day of the TV guide was picked. */
interface EpgDateClickListener {
    fun onDateClicked(date: String, dateItem: HorizontalDateItem)
}
