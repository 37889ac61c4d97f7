// Stand-in for the Baidu Trace SDK's com.baidu.trace.model.PushMessage (a server push of the trace
// service; none is sent here).
package com.baidu.trace.model;

public class PushMessage {
}
