package core2.maz.com.core2.data.api.responsemodel

import android.graphics.drawable.Drawable

/**
 * A row of the download actions sheet; action tells the sheet what the row does (0-7).
 */
data class DownloadActionItemModel(var title: String, var icon: Drawable?, var action: Int)
