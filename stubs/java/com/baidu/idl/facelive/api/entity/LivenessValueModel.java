// Stand-in for Baidu's face liveness API (com.baidu.idl.facelive.api.entity.LivenessValueModel):
// which actions to ask for, how many, and the score that counts as live.
package com.baidu.idl.facelive.api.entity;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class LivenessValueModel {
    public List<LivenessTypeEnum> actionList = new ArrayList<>();
    public int actionRandomNumber;
    public float livenessScore;
}
