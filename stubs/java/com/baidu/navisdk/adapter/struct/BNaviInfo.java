// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.struct.BNaviInfo (a guidance data record; the app
// only names it in listener signatures).
package com.baidu.navisdk.adapter.struct;

public class BNaviInfo {
}
