// Stand-in for Baidu's face SDK (com.baidu.idl.face.platform.model.ActionLiveInfo): progress of
// an action liveness, handed to the screens (which don't read it).
package com.baidu.idl.face.platform.model;

public class ActionLiveInfo {
}
