// Stand-in for Baidu's liantian security SDK (com.baidu.liantian.ac.RequestInfo): the signed
// request a liveness run hands on for the face cloud's verification.
package com.baidu.liantian.ac;

public class RequestInfo {
}
