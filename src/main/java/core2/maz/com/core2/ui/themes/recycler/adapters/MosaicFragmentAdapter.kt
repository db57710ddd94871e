/*
 * Draws precomputed mosaic tiles with ThemeCardAdapter's cells. It keeps tiles and the inherited
 * menus list index-aligned, so position i in one describes position i in the other. The base
 * constructor gets no items; the tiles fill both lists in init and on every update.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.app.Activity
import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.data.model.MosaicArticleModel

/**
 * The "mosaic" theme over two columns: each tile is as wide as its column span and a quarter of the
 * screen height per row it spans (AppUtils.prepareModel lays the tiles out).
 */
class MosaicFragmentAdapter(
    activity: Activity, items: ArrayList<ItemNAd>?, mosaicArticles: ArrayList<MosaicArticleModel>?, sectionIdentifier: Int,
    private val screenHeight: Int, fragment: Fragment?, isComingFromSave: Boolean, mazIdIdentifier: String?, isParentLocked: Boolean
) : ThemeCardAdapter(activity, null, fragment, sectionIdentifier, isComingFromSave, mazIdIdentifier, isParentLocked) {

    /**
     * Kept in step with menus by setTiles; cellSize reads it at the same position that the base
     * binds from menus.
     */
    private val tiles = ArrayList<MosaicArticleModel>()

    init {
        // Runs after the base init, which with null items leaves menus empty.
        setTiles(mosaicArticles)
    }

    private fun setTiles(models: ArrayList<MosaicArticleModel>?) {
        tiles.clear()
        menus.clear()
        // Tiles holding ads or non-menu items are dropped from both lists together, which keeps
        // the indexes aligned.
        models?.forEach { model -> (model.item as? Menu)?.takeIf { !it.isDfpAd }?.let { tiles.add(model); menus.add(it) } }
    }

    /**
     * On a 1080 by 1920 screen, a tile spanning 1 column and 2 rows is 540 by 960.
     */
    override fun cellSize(position: Int) = tiles[position].let { screenWidth * it.columnSpan / COLUMNS to screenHeight * it.rowSpan / 4 }

    fun setUpdatedMazIdItems(newItems: ArrayList<Menu>, models: ArrayList<MosaicArticleModel>) {
        setTiles(models)
        notifyDataSetChanged()
    }

    /**
     * Without layout data, each item becomes a 1 by 1 tile, half the screen wide and a quarter of
     * it high.
     */
    override fun setUpdatedMazIdItems(newItems: ArrayList<Menu>) {
        setTiles(ArrayList(newItems.map { MosaicArticleModel(it, 1, 1) }))
        notifyDataSetChanged()
    }

    companion object {
        private const val COLUMNS = 2
    }
}
