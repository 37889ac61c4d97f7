package net.belmelor.kfwknight.ui.base;

/**
 * 用于所有的View层接口
 */
public interface BaseView<T> {
    /**
     * Hands the view its presenter.
     */
    void setPresenter(T t);
}
