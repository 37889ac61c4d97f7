/*
 * Mutable holder for two strings, either of which may be null.
 */
package com.baidu.liantian.j;

public class StringPair {

    public String first;

    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
