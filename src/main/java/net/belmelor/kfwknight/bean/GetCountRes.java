/*
 * Response wrapper whose only added state is one GetCountData payload, null until set.
 */
package net.belmelor.kfwknight.bean;

public class GetCountRes extends BaseResponse {

    private GetCountData data;

    public GetCountData getData() {
        return data;
    }

    public void setData(GetCountData data) {
        this.data = data;
    }
}
