/*
 * Contract for receiving table change notices and bulk-loading an instance of D.
 */
package com.gallatec.multi.Interface;

public interface IMultiCollection<D> {

    /**
     * 有MultiData整个对象改变了的时候触发
     * */
    public void onChanged(String table, String data);


    void putAllData(D inst);
}
