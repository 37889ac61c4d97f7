// Stand-in for EasyFloat's ShowPattern (com.lzf.easyfloat, not served): where a float is meant to show.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY,
    FOREGROUND,
    ALL_TIME
}
