// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.h.ErrorCodes): the code its catch blocks note.
package com.baidu.liantian.h;

public class ErrorCodes {
    public static int defaultCode = -1;
}
