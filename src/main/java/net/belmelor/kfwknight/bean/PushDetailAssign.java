/*
 * Flat holder of public int and String fields; implementing Serializable lets a whole instance
 * pass through Java serialization as one object.
 */
package net.belmelor.kfwknight.bean;

import java.io.Serializable;

public class PushDetailAssign implements Serializable {

    public int order_type;
    public int close_time;
    public int refuse_time;
    public int type;
    public int tts_flag;
    public String tts;
    public int ship_id;
    public String order_id;
    public int get_type;

}
