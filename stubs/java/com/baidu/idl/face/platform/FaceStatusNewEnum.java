// Stand-in for Baidu's face SDK (com.baidu.idl.face.platform.FaceStatusNewEnum): what the
// detection engine reports about the face in front of the camera.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK,
    FaceLivenessActionComplete,
    FaceLivenessActionTypeLiveEye,
    DetectRemindCodeNoFaceDetected,
    DetectRemindCodeBeyondPreviewFrame,
    DetectRemindCodePitchOutofUpRange,
    DetectRemindCodePitchOutofDownRange,
    DetectRemindCodeYawOutofLeftRange,
    DetectRemindCodeYawOutofRightRange,
    DetectRemindCodeFaceMoreThanOne,
    DetectRemindCodeTooClose,
    DetectRemindCodeTooFar,
    DetectRemindDistanceCodeTooClose,
    DetectRemindDistanceCodeTooFar,
    DistanceLivenessFar,
    DistanceLivenessNear,
    DistanceLivenessStay
}
