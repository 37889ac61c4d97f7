// Stand-in for Baidu's face liveness API (com.baidu.idl.facelive.api.entity.FaceLiveConfig): the
// liveness settings the app hands to the SDK and the screens read back.
package com.baidu.idl.facelive.api.entity;

public class FaceLiveConfig {
    private boolean showResultView = true;
    private float blurnessValue;
    private float brightnessValue;
    private float brightnessMaxValue;
    private float occlusionLeftEyeValue;
    private float occlusionRightEyeValue;
    private float occlusionNoseValue;
    private float occlusionMouthValue;
    private float occlusionLeftContourValue;
    private float occlusionRightContourValue;
    private float occlusionChinValue;
    private int headPitchValue;
    private int headYawValue;
    private int headRollValue;
    private boolean showTimeoutDialog;
    private int outputImageType;
    private boolean ignoreRecordError;
    private boolean activeStrict;
    private boolean openColorLive;
    private boolean openActionLive;
    private LivenessValueModel livenessValueModel = new LivenessValueModel();
    private String livenessLanguage = "ZH_CN";
    private boolean sound = true;
    private boolean showLanguageSwitch;
    private String name;
    private String idcardNumber;

    public void setShowResultView(boolean showResultView) {
        this.showResultView = showResultView;
    }

    public void setBlurnessValue(float blurnessValue) {
        this.blurnessValue = blurnessValue;
    }

    public void setBrightnessValue(float brightnessValue) {
        this.brightnessValue = brightnessValue;
    }

    public void setBrightnessMaxValue(float brightnessMaxValue) {
        this.brightnessMaxValue = brightnessMaxValue;
    }

    public void setOcclusionLeftEyeValue(float value) {
        this.occlusionLeftEyeValue = value;
    }

    public void setOcclusionRightEyeValue(float value) {
        this.occlusionRightEyeValue = value;
    }

    public void setOcclusionNoseValue(float value) {
        this.occlusionNoseValue = value;
    }

    public void setOcclusionMouthValue(float value) {
        this.occlusionMouthValue = value;
    }

    public void setOcclusionLeftContourValue(float value) {
        this.occlusionLeftContourValue = value;
    }

    public void setOcclusionRightContourValue(float value) {
        this.occlusionRightContourValue = value;
    }

    public void setOcclusionChinValue(float value) {
        this.occlusionChinValue = value;
    }

    public void setHeadPitchValue(int headPitchValue) {
        this.headPitchValue = headPitchValue;
    }

    public void setHeadYawValue(int headYawValue) {
        this.headYawValue = headYawValue;
    }

    public void setHeadRollValue(int headRollValue) {
        this.headRollValue = headRollValue;
    }

    public void setIsShowTimeoutDialog(boolean showTimeoutDialog) {
        this.showTimeoutDialog = showTimeoutDialog;
    }

    public boolean isShowTimeoutDialog() {
        return showTimeoutDialog;
    }

    public void setOutputImageType(int outputImageType) {
        this.outputImageType = outputImageType;
    }

    public void setIgnoreRecordError(boolean ignoreRecordError) {
        this.ignoreRecordError = ignoreRecordError;
    }

    public void setActiveStrict(boolean activeStrict) {
        this.activeStrict = activeStrict;
    }

    public void setIsOpenColorLive(boolean openColorLive) {
        this.openColorLive = openColorLive;
    }

    public void setIsOpenActionLive(boolean openActionLive) {
        this.openActionLive = openActionLive;
    }

    public LivenessValueModel getLivenessValueModel() {
        return livenessValueModel;
    }

    public void setLivenessValueModel(LivenessValueModel livenessValueModel) {
        this.livenessValueModel = livenessValueModel;
    }

    /** "ZH_CN" or "EN". */
    public String isLivenessLanguage() {
        return livenessLanguage;
    }

    public void setLivenessLanguage(String livenessLanguage) {
        this.livenessLanguage = livenessLanguage;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isShowLanguageSwitch() {
        return showLanguageSwitch;
    }

    public String getName() {
        return name;
    }

    public String getIdcardNumber() {
        return idcardNumber;
    }
}
