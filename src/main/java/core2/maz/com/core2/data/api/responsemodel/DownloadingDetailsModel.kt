package core2.maz.com.core2.data.api.responsemodel

/**
 * Size and downloaded bytes of a download in progress.
 */
data class DownloadingDetailsModel(var fileSize: Long = 0, var progress: Long = 0)
