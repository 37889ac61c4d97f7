package net.belmelor.kfwknight.ui.base;

/**
 * Base of the presenters of the MVP contracts; the view calls start() once it is ready.
 */
public interface BasePresenter {
    void start();
}
