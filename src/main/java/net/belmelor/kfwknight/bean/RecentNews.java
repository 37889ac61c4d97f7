/*
 * Plain holder of a title, a read flag, a notice id and a url.
 */
package net.belmelor.kfwknight.bean;

public class RecentNews {

    public String title;
    public boolean isRead;

    public int notice_id;
    public String url;

}
