// Stand-in for EasyFloat's SidePattern (com.lzf.easyfloat, not served): the edge a dragged float settles on.
package com.lzf.easyfloat.enums;

/**
 * EasyFloat defines more side patterns than these two, such as LEFT and RESULT_LEFT.
 */
public enum SidePattern {
    TOP,
    RESULT_RIGHT
}
