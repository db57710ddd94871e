/*
 * Two long byte counts that both start at 0, so a fraction progress / fileSize needs a zero check
 * first; long holds sizes beyond the int limit.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Size and downloaded bytes of a download in progress.
 */
public class DownloadingDetailsModel {
    private long fileSize;
    private long progress;

    public long getFileSize() { return fileSize; }

    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    public long getProgress() { return progress; }

    public void setProgress(long progress) { this.progress = progress; }
}
