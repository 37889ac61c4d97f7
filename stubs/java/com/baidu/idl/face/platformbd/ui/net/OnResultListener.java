// Stand-in for the face demo module (com.baidu.idl.face.platformbd.ui.net.OnResultListener): the
// answer of a face cloud request.
package com.baidu.idl.face.platformbd.ui.net;

import com.baidu.idl.face.platformbd.ui.exception.FaceException;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceException error);
}
