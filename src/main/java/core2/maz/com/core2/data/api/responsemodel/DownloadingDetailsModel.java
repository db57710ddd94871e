package core2.maz.com.core2.data.api.responsemodel;

/**
 * Size and downloaded bytes of a download in progress.
 */
public class DownloadingDetailsModel {
    private long fileSize = 0;
    private long progress = 0;

    public long getFileSize() { return fileSize; }

    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    public long getProgress() { return progress; }

    public void setProgress(long progress) { this.progress = progress; }
}
