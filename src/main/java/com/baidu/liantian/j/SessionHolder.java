/*
 * Holds a single LiantianState, fixed when it is constructed.
 */
package com.baidu.liantian.j;

public class SessionHolder {

    public final LiantianState session;

    public SessionHolder(LiantianState session) {
        this.session = session;
    }

}
