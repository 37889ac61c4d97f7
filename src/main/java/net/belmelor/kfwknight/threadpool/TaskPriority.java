/*
 * Priority levels; later constants have higher ordinals and are taken from the queue first.
 */
package net.belmelor.kfwknight.threadpool;

public enum TaskPriority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
