/*
 * Holds what DownService.start needs for one download: an id, a URL, a notification title, a file
 * name, a target directory and a listener.
 */
package net.belmelor.kfwknight.global.upgrde;

public class DownloadTask {
    /**
     * Used as the notification id and, as a string, as the HTTP tag. Only ids above 0 have their
     * notification removed on cancel.
     */
    private int id;
    private String url;
    private String title;
    private String fileName;
    /**
     * Directory the file is written into; HttpDownloader creates it when it is missing.
     */
    private String path;

    /**
     * Read once by DownService.start; replacing it later does not reach a running download.
     */
    private DownloadListener listener;

    public DownloadTask(int id, String url, String title, String fileName, String path, DownloadListener listener) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.fileName = fileName;
        this.path = path;
        this.listener = listener;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
