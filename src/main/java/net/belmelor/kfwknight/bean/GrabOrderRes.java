/*
 * Response wrapper whose only added state is one GrabOrderData payload, null until set.
 */
package net.belmelor.kfwknight.bean;

public class GrabOrderRes extends BaseResponse {

    private GrabOrderData data;

    public GrabOrderData getData() {
        return data;
    }

    public void setData(GrabOrderData data) {
        this.data = data;
    }
}
