/*
 * A single callback that gets the tapped ItemNAd, the whole list it came from and the
 * HorizontalDateItem of that day.
 */
package core2.maz.com.core2.features.epg

import core2.maz.com.core2.data.model.ItemNAd

/** Told which programme of a day's list was tapped, with the list and the day. */
interface EpgEpisodeClickListener {
    fun onEpgDataClicked(episodeData: ItemNAd, menuListToo: ArrayList<ItemNAd>, date: HorizontalDateItem)
}
