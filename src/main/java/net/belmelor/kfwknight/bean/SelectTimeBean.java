/*
 * Holds four time strings as two start-and-end pairs, one plain and one with a morrow prefix, each
 * stored and returned exactly as given.
 */
package net.belmelor.kfwknight.bean;

public class SelectTimeBean {

    /**
     * All four values stay as text; nothing here parses them or checks that a start comes before
     * its end, so callers must check format and order themselves.
     */
    private String courier_receive_start;
    private String courier_receive_end;
    private String morrow_courier_receive_start;
    private String morrow_courier_receive_end;

    public String getCourier_receive_end() {
        return courier_receive_end;
    }

    public String getCourier_receive_start() {
        return courier_receive_start;
    }

    public String getMorrow_courier_receive_end() {
        return morrow_courier_receive_end;
    }

    public String getMorrow_courier_receive_start() {
        return morrow_courier_receive_start;
    }

    public void setCourier_receive_end(String courier_receive_end) {
        this.courier_receive_end = courier_receive_end;
    }

    public void setCourier_receive_start(String courier_receive_start) {
        this.courier_receive_start = courier_receive_start;
    }

    public void setMorrow_courier_receive_end(String morrow_courier_receive_end) {
        this.morrow_courier_receive_end = morrow_courier_receive_end;
    }

    public void setMorrow_courier_receive_start(String morrow_courier_receive_start) {
        this.morrow_courier_receive_start = morrow_courier_receive_start;
    }
}
