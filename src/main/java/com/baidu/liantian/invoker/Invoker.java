/*
 * Generic callback that takes a string plus any number of arguments and returns a value of type T.
 */
package com.baidu.liantian.invoker;

public interface Invoker<T> {
    T invoke(String str, Object... objArr);
}
