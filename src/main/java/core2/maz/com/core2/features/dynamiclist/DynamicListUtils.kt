/*
 * Keeps dynamic lists in step across three stores: the set of DynamicListPref entries held by
 * PersistentManager, one private JSON file per cid named dynamicList-<cid>.txt, and the in-memory
 * sets in CachingManager. Fetches go to TvodApiManager only for authenticated users. Item adds and
 * removes go through saveDynamicListResponse. It merges into the cached set, rewrites the file,
 * then reloads that file into the cache and sends the local action_new_items broadcast. The file
 * is therefore what the cache is rebuilt from.
 */
package core2.maz.com.core2.features.dynamiclist

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnApiSuccessListener
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlin.jvm.JvmStatic

object DynamicListUtils {

    /**
     * Catalog names are matched case-insensitively against DynamicListPref catalogs, so "Favorite"
     * and "favorite" select the same list.
     */
    var FAVORITE_DYNAMIC_LIST = "favorite"

    var WATCHING_DYNAMIC_LIST = "watching"

    var HISTORY_DYNAMIC_LIST = "history"

    var PURCHASE_DYNAMIC_LIST = "purchased"

    @JvmField
    var isDynamicListAvailable = false

    /**
     * Set to true by addDynamicListCid once a favorite-catalog pref is stored; nothing here sets
     * it back to false.
     */
    @JvmField
    var hasSaveSection = false

    @JvmStatic
    fun isDynamicListFeed(menu: Menu?, checkChild: Boolean = false): Boolean {
        if (!AppUtils.isEmpty(menu)) {
            if (menu != null && menu.isDynamicList()) {
                return menu.isDynamicList()
            } else if (checkChild) {
                if ("menu".equals(menu?.getType(), true)) {
                    val subMenuList = AppFeedManager.getMenus(menu?.getIdentifier())
                    if (!AppUtils.isEmpty(subMenuList)) {
                        for (subMenu in subMenuList) {
                            if (subMenu?.isDynamicList() == true) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    @JvmStatic
    fun callDynamicListForMenu(cid: String, refreshFeed: RefreshMazIdFeed?, onApiSuccessListener: OnApiSuccessListener?) {
        // Fetches only with a non-empty cid and a finished user authentication. Otherwise a given
        // refreshFeed is finished at once so the refresh ends, and onApiSuccessListener is not
        // called.
        if (!AppUtils.isEmpty(cid) && PersistentManager.isUserAuthenticationDone()) {
            TvodApiManager.getDynamicPlaylist(cid, refreshFeed, onApiSuccessListener)
        } else if (refreshFeed != null) {
            refreshFeed.finishMazIdFeedRefresh()
        }
    }

    @JvmStatic
    fun isDynamicListFeedEmpty(menu: Menu?): Boolean {
        if (!AppUtils.isEmpty(menu)) {
            if (isDynamicListFeed(menu)) {
                return AppUtils.isEmpty(CachingManager.getDynamicList(menu?.getCid()))
            }
        }
        return true
    }


    @JvmStatic
    fun addDynamicListCid(menu: Menu?) {
        if (!AppUtils.isEmpty(menu?.getIdentifier()) && !AppUtils.isEmpty(menu?.getCid())) {
            // Built from toString of the identifier and cid, which the check above has ensured are
            // non-empty.
            val dynamicListPref = DynamicListPref(menu?.getIdentifier().toString(), menu?.getCid().toString(), menu?.getCatalog())
            if (FAVORITE_DYNAMIC_LIST.equals(dynamicListPref.getCatalog(), true)) {
                hasSaveSection = true
            }
            // Adds to the stored set and writes it back; whether a repeat call adds a second entry
            // depends on DynamicListPref equality.
            var storageList = PersistentManager.getDynamicListCids()
            if (AppUtils.isEmpty(storageList)) {
                storageList = HashSet()
            }
            storageList?.add(dynamicListPref)
            PersistentManager.setDynamicListCids(storageList)
        }
    }

    /**
     * requests the dynamic list of every stored cid whose catalog is a static type.
     *
     */
    @JvmStatic
    fun getDynamicListBasedOnCids() {
        val cids = PersistentManager.getDynamicListCids()
        if (!AppUtils.isEmpty(cids)) {
            for (cid in cids ?: HashSet<DynamicListPref>()) {
                if (checkIsListOfStaticType(cid.getCatalog()) && !AppUtils.isEmpty(cid.getCid())) {
                    // Without an authenticated user each call does nothing, since no refreshFeed
                    // is passed to finish.
                    cid.getCid()?.let { callDynamicListForMenu(it, null, null) }
                }
            }
        }
    }

    @JvmStatic
    fun getPurchasesDynamicList() {
        val cids = PersistentManager.getDynamicListCids()
        if (!AppUtils.isEmpty(cids)) {
            for (cid in cids ?: HashSet<DynamicListPref>()) {
                if (PURCHASE_DYNAMIC_LIST.equals(cid.getCatalog(), true)) {
                    cid.getCid()?.let { callDynamicListForMenu(it, null, null) }
                }
            }
        }
    }

    /**
     * save data of every stored cid from its file to cache, empty data included.
     *
     */
    @JvmStatic
    fun cacheDynamicListData() {
        val cids = PersistentManager.getDynamicListCids()
        if (!AppUtils.isEmpty(cids)) {
            for (cid in cids ?: HashSet<DynamicListPref>()) {
                // Each cid sends its own action_new_items broadcast.
                cid.getCid()?.let { saveDynamicListToCache(it, true) }
            }
        }
    }

    @JvmStatic
    fun resetDynamicListBasedOnCids() {
        val cids = PersistentManager.getDynamicListCids()
        if (!AppUtils.isEmpty(cids)) {
            for (cid in cids ?: HashSet<DynamicListPref>()) {
                CachingManager.setDynamicList(cid.getCid(), HashSet<Menu>())
            }
        }
    }

    /**
     * Adds the incoming items to the cached set for the cid, serializes the result with Gson,
     * writes it and reloads it into the cache. A null or empty input adds nothing but still
     * rewrites the file with the cached set. Example: cached {A} plus input {B} stores [A,B]. If
     * both are null, Gson writes "null", which reads back as a null list.
     */
    fun saveDynamicListResponse(dynamicList: HashSet<Menu>?, dynamicListCid: String) {
        try {
            var list = CachingManager.getDynamicList(dynamicListCid)
            if (!AppUtils.isEmpty(dynamicList)) {
                if (AppUtils.isEmpty(list)) {
                    list = HashSet()
                }
                list?.addAll(dynamicList ?: HashSet())
            }
            val json = Gson().toJson(list)
            writeDynamicListToFile(json, dynamicListCid)
            saveDynamicListToCache(dynamicListCid, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun writeDynamicListToFile(dynamicListModel: String, dynamicListCid: String?) {
        try {
            // MODE_PRIVATE replaces any earlier content, so the file holds the latest full list.
            // On IOException the old file stays, and the cache reload that follows reads it.
            val outputStreamWriter = OutputStreamWriter(MyApplication.getAppContext().openFileOutput("dynamicList-$dynamicListCid.txt", Context.MODE_PRIVATE))
            outputStreamWriter.write(dynamicListModel)
            outputStreamWriter.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun readDynamicList(dynamicListCid: String): String? {
        var dynamicList: String? = null
        try {
            val inputStream = MyApplication.getAppContext().openFileInput("dynamicList-$dynamicListCid.txt")
            if (inputStream != null) {
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                var receiveString: String?
                val stringBuilder = java.lang.StringBuilder()
                // readLine drops line breaks, which does no harm to the single-line JSON Gson
                // writes by default.
                while (bufferedReader.readLine().also { receiveString = it } != null) {
                    stringBuilder.append(receiveString)
                }
                inputStream.close()
                dynamicList = stringBuilder.toString()
            }
        } catch (e: FileNotFoundException) {
            // A missing file, as for a cid never saved, is logged and gives null.
            Log.e("login activity", "File not found: $e")
        } catch (e: IOException) {
            Log.e("login activity", "Can not read file: $e")
        }
        return dynamicList
    }

    private fun saveDynamicListToCache(dynamicListCid: String, shouldNotify: Boolean) {

        val json = readDynamicList(dynamicListCid)

        // Gson returns null for null input, so a missing file sets the cache entry to null rather
        // than to an empty set.
        val list: ArrayList<Menu>? = Gson().fromJson(json, object : TypeToken<ArrayList<Menu>>() {}.type)

        CachingManager.setDynamicList(dynamicListCid, list?.let { HashSet(it) })

        if (shouldNotify) {
            // Sent only as a local broadcast within the app; every shown caller passes
            // shouldNotify as true.
            val intent = Intent("action_new_items")
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    @JvmStatic
    fun checkIsListOfStaticType(catalog: String?) : Boolean {
        // Example: "History" or "PURCHASED" gives true; "recommended", null or an empty catalog
        // gives false.
        return !AppUtils.isEmpty(catalog) && (catalog.equals(WATCHING_DYNAMIC_LIST, true)
                || catalog.equals(PURCHASE_DYNAMIC_LIST, true)
                || catalog.equals(FAVORITE_DYNAMIC_LIST, true)
                || catalog.equals(HISTORY_DYNAMIC_LIST, true))
    }

    @JvmStatic
    fun addProgressItem(item: Menu) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            // Every pref with the watching catalog gets the item, and each is saved and broadcast
            // separately.
            for (cid in PersistentManager.getDynamicListCids()) {
                if (WATCHING_DYNAMIC_LIST.equals(cid.getCatalog(), true)) {
                    // Clears the parent on the caller's own Menu object before storing it.
                    item.setParent(null)
                    var po = CachingManager.getDynamicList(cid.getCid())
                    if (AppUtils.isEmpty(po)) {
                        po = HashSet()
                    }
                    po?.add(item)
                    cid.getCid()?.let { saveDynamicListResponse(po, it) }
                }
            }
        }
    }

    @JvmStatic
    fun removeProgressItem(item: Menu) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            for (cid in PersistentManager.getDynamicListCids()) {
                if (WATCHING_DYNAMIC_LIST.equals(cid.getCatalog(), true)) {
                    var po = CachingManager.getDynamicList(cid.getCid())
                    if (!AppUtils.isEmpty(po)) {
                        // Removes every entry whose cid equals the item's, so several copies of
                        // one item all go; null cids match each other.
                        po?.removeAll { it.getCid() == item.getCid()
                        }
                    }
                    // Runs even when nothing was removed, which rewrites the file and broadcasts
                    // again.
                    cid.getCid()?.let { saveDynamicListResponse(po, it) }
                }
            }
        }
    }

    @JvmStatic
    fun addHistoryItem(item: Menu) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            for (cid in PersistentManager.getDynamicListCids()) {
                if (HISTORY_DYNAMIC_LIST.equals(cid.getCatalog(), true)) {
                    item.setParent(null)
                    var po = CachingManager.getDynamicList(cid.getCid())
                    if (AppUtils.isEmpty(po)) {
                        po = HashSet()
                    }
                    po?.add(item)
                    cid.getCid()?.let { saveDynamicListResponse(po, it) }
                }
            }
        }
    }

    @JvmStatic
    fun removeHistoryItem(item: Menu) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            for (cid in PersistentManager.getDynamicListCids()) {
                if (HISTORY_DYNAMIC_LIST.equals(cid.getCatalog(), true)) {
                    var po = CachingManager.getDynamicList(cid.getCid())
                    if (!AppUtils.isEmpty(po)) {
                        po?.removeAll { it.getCid() == item.getCid() }
                    }
                    cid.getCid()?.let { saveDynamicListResponse(po, it) }
                }
            }
        }
    }

    @JvmStatic
    fun addToFavoritesList(item: Menu) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            for (cid in PersistentManager.getDynamicListCids()) {
                if (FAVORITE_DYNAMIC_LIST.equals(cid.getCatalog(), true)) {
                    item.setParent(null)
                    var po = CachingManager.getDynamicList(cid.getCid())
                    if (AppUtils.isEmpty(po)) {
                        po = HashSet()
                    }
                    po?.add(item)
                    cid.getCid()?.let { saveDynamicListResponse(po, it) }
                }
            }
        }
    }

    @JvmStatic
    fun removeFavoritesList(cid: String?) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            for (dynamicListPref in PersistentManager.getDynamicListCids()) {
                if (FAVORITE_DYNAMIC_LIST.equals(dynamicListPref.getCatalog(), true)) {
                    var po = CachingManager.getDynamicList(dynamicListPref.getCid())
                    if (!AppUtils.isEmpty(po)) {
                        po?.removeAll { it.getCid() == cid }
                    }
                    dynamicListPref.getCid()?.let { saveDynamicListResponse(po, it) }
                }
            }
        }
    }

}
