/* Stand-in segment download helper of the player page: asks the native downloader for a
   segment and resolves with its byte count. */
function valsafenDownloadSegment(segment, url) {
    return new Promise(function (resolve, reject) {
        var id = valsafenNativeSegmentDownloaderCallbacks.register(resolve, reject);
        valsafenNativeSegmentDownloader.download(JSON.stringify(segment), url, id);
    });
}
