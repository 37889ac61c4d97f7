/*
 * Contract for app self-tests: start runs one, destroy releases what it holds.
 */
package net.belmelor.kfwknight.ui.apptest.handler;

public interface AppTestHandler {

    void start();

    void destroy();
    void startLocationTest();
}
