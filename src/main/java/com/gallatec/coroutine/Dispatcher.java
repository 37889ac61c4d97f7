/*
 * Names the two places a scheduled task can run, chosen on each call.
 */
package com.gallatec.coroutine;

/**
 * Where a scheduled task runs: MAIN on the main looper, IO on a background thread.
 */
public enum Dispatcher {
    MAIN,
    IO
}
