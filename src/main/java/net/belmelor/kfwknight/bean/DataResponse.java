/*
 * Generic envelope: the BaseResponse fields plus a payload of type T, so each answer type only
 * names T.
 */
package net.belmelor.kfwknight.bean;

/**
 * The envelope with its payload under "data".
 */
public class DataResponse<T> extends BaseResponse {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
