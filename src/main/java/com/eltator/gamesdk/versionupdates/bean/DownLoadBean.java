/*
 * Snapshot of one download's progress, fixed once built because the class has no setters. The
 * three-argument constructor leaves downloadBytes and totalBytes at 0. The five-argument one
 * chains to it first and then adds the byte counts.
 */
package com.eltator.gamesdk.versionupdates.bean;

/**
 * description:下载进度的bean对象，通过EventBus发送给下载进度弹窗
 */

public class DownLoadBean {

    private String fileName;
    private int updateProgress;//下载进度 0-100
    private int status;//DownloadManager的下载状态
    private long downloadBytes;//已下载字节数
    private long totalBytes;//总字节数

    public DownLoadBean(String fileName, int updateProgress, int status) {
        this.fileName = fileName;
        this.updateProgress = updateProgress;
        this.status = status;
    }

    public DownLoadBean(String fileName, int updateProgress, int status, long downloadBytes, long totalBytes) {
        this(fileName, updateProgress, status);
        this.downloadBytes = downloadBytes;
        this.totalBytes = totalBytes;
    }

    public String getFileName() {
        return fileName;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    public int getStatus() {
        return status;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
