/*
 * Plain holder with public fields that callers read and write directly, with no accessors.
 */
package net.belmelor.kfwknight.bean;

public class CheckAppUpdateBean {
    public String url;
    public String desc;
    public String kind;
    public int mode;
    public int version;
    public String appMd5;
}
