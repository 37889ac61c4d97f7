/*
 * A LinkedList whose add trims from the head, so only the newest maxSize items stay.
 */
package net.belmelor.baselib.utils;

import java.util.LinkedList;

/**
 * A queue holding at most maxSize items: adding to a full queue drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {

    private final int maxSize;

    public LimitedQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        // With maxSize 3 holding a, b, c, adding d makes four items and a is removed.
        while (size() > maxSize) {
            removeFirst();
        }
        return added;
    }
}
