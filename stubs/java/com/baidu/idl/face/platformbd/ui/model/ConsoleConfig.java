// Stand-in for the face demo module (com.baidu.idl.face.platformbd.ui.model.ConsoleConfig): the
// face console's quality and liveness plan (the console's defaults).
package com.baidu.idl.face.platformbd.ui.model;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConsoleConfig {
    private float blur = 0.5f;
    private float illumination = 40f;
    private float maxIllumination = 220f;
    private float occlusion = 0.5f;
    private int pitch = 20;
    private int yaw = 18;
    private int roll = 20;
    private List<LivenessTypeEnum> actions = new ArrayList<>(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth));
    private int faceActionNum = 1;
    private float liveScore = 0.8f;
    private String planId = "";

    public float getBlur() {
        return blur;
    }

    public float getIllumination() {
        return illumination;
    }

    public float getMaxIllumination() {
        return maxIllumination;
    }

    public float getLeftEyeOcclu() {
        return occlusion;
    }

    public float getRightEyeOcclu() {
        return occlusion;
    }

    public float getNoseOcclu() {
        return occlusion;
    }

    public float getMouthOcclu() {
        return occlusion;
    }

    public float getLeftCheekOcclu() {
        return occlusion;
    }

    public float getRightCheekOcclu() {
        return occlusion;
    }

    public float getChinOcclu() {
        return occlusion;
    }

    public int getPitch() {
        return pitch;
    }

    public int getYaw() {
        return yaw;
    }

    public int getRoll() {
        return roll;
    }

    public List<LivenessTypeEnum> getActions() {
        return actions;
    }

    public int getFaceActionNum() {
        return faceActionNum;
    }

    public float getLiveScore() {
        return liveScore;
    }

    public String getPlanId() {
        return planId;
    }
}
