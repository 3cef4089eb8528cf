package com.torralin.zixun.widgets.filedownload.bean;

import java.io.Serializable;

/**
 * A file to download: id, url, the name it is saved under, its title, its length and the bytes
 * done so far.
 */
public class FileInfo implements Serializable {
    private int id;
    private String url;
    private String fileName;
    private String title;
    private int length;
    private int finished;

    public FileInfo(int id, String url, String fileName, String title, int length, int finished) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.title = title;
        this.length = length;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
