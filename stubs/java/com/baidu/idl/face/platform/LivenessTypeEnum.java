// Stand-in for Baidu's face SDK (com.baidu.idl.face.platform.LivenessTypeEnum): the liveness
// actions a courier may be asked to do.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadLeft,
    HeadRight,
    HeadUp,
    HeadDown
}
