/*
 * Mutable data for one download task, with a no-argument constructor and a getter and setter for
 * every field.
 */
package com.garvorio.base.download;

import java.util.List;

/**
 * A download: its files (urlStrList) go into saveDir; type (e.g. "SONG") and shareInfo are the
 * caller's, kept with the finished task.
 */
public class DownLoadTask {
    private String id;
    /**
     * Not set by the five-argument constructor, so it stays 0 until setSaveTime is called.
     */
    private long saveTime;
    private String type;
    private String saveDir;
    private List<String> urlStrList;
    private String shareInfo;

    /**
     * Leaves every field null or 0, to be filled through the setters.
     */
    public DownLoadTask() {
    }

    /**
     * Keeps the list it is given, so later changes to the caller's list show through
     * getUrlStrList().
     */
    public DownLoadTask(String id, String type, String saveDir, List<String> urlStrList, String shareInfo) {
        this.id = id;
        this.type = type;
        this.saveDir = saveDir;
        this.urlStrList = urlStrList;
        this.shareInfo = shareInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public List<String> getUrlStrList() {
        return urlStrList;
    }

    public void setUrlStrList(List<String> urlStrList) {
        this.urlStrList = urlStrList;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }
}
