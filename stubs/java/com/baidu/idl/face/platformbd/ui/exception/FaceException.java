// Stand-in for the face demo module (com.baidu.idl.face.platformbd.ui.exception.FaceException): an
// error of the face cloud service.
package com.baidu.idl.face.platformbd.ui.exception;

public class FaceException extends Exception {
    private final int errorCode;
    private final String errorMessage;

    public FaceException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
