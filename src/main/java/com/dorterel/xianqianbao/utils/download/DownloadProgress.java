/*
 * Mutable progress record for one download: its URL, target file name, bytes already on disk and
 * expected total. DownloadClient fills it in step by step and emits the same instance again and
 * again, so observers always read its latest values.
 */
package com.dorterel.xianqianbao.utils.download;

public class DownloadProgress {
    /**
     * Marks a total that could not be determined. With it, prepareFile skips renaming and the
     * Range header leaves its end open.
     */
    public final static long UNKNOWN_SIZE = -1;
    private String url;
    private String fileName;
    private long downloadedLength;
    private long totalLength;

    public DownloadProgress(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }
}
