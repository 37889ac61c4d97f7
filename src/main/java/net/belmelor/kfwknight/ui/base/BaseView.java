package net.belmelor.kfwknight.ui.base;

/**
 * 用于所有的View层接口
 */
public interface BaseView<T> {
    /**
     * Single callback through which a view receives a result of type T.
     */
    void onResult(T t);
}
