package net.belmelor.kfwknight.bean;

public class GeoUpdateBean {
    /**
     * 0 means use the default interval, so only positive values override it.
     */
    public int delay = 0;//下次请求时间（毫秒） 0表示使用默认值
    public long st = 0;//时间戳
}
