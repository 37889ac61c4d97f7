// Stand-in for the recording base activity of Baidu's face UI module
// (com.baidu.idl.face.platform.ui.BaseRecordActivity): like BaseCameraActivity, on a TextureView,
// and the video it would record. No camera here, so there is never a video file.
package com.baidu.idl.face.platform.ui;

import android.view.TextureView;

public abstract class BaseRecordActivity extends BaseCameraActivity {

    protected void startPreview(TextureView textureView, boolean record) {
        startDetection();
    }

    protected void deleteVideo() {
    }
}
