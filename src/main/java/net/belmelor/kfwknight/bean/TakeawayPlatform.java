/*
 * Read-only record of one binding: two ints, pid and type, and the desc text, none with a setter.
 */
package net.belmelor.kfwknight.bean;

/**
 * A takeaway platform the merchant is bound to: pid names the platform, desc the id it asks for.
 */
public class TakeawayPlatform {
    private int pid;
    private int type;
    private String desc;

    public int getPid() {
        return pid;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
