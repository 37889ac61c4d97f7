/*
 * Contract for rows the strategies can sort: spm and the distances feed DistanceSortStrategy, and
 * the settable drag order feeds DragSortStrategy.
 */
package net.belmelor.kfwknight.view.sortview;

/**
 * 数据必须实现该接口 否则不可排序
 */
public interface ISortData {
    String getOrder_id();
    String getPickupTime();
    String getFinishTime();
    String getStartTime();
    double getPickupDistance();
    double getReceiveDistance();
    int getIsNew();

    int getSpm();
    /**
     * 拖动排序所用的顺序
     */
    int getDragOrder();
    void setDragOrder(int order);
}
