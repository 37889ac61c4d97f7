/*
 * Picks one of three camera views by the intent's type, adds it to fill the container, and routes
 * the shutter and switch buttons through onClick. The camera runs only between onResume and
 * onPause. The bytes of a taken picture go to onPicture, which writes them to a new cache file and
 * finishes the activity with its path.
 */
package net.belmelor.kfwknight.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.view.fdview.HandIdCardFaceCameraView;
import net.belmelor.kfwknight.view.fdview.IdCardCameraView;
import net.belmelor.kfwknight.view.fdview.OverlayableCameraView;

/**
 * Camera page (in NewPageActivity): shows the camera under the overlay named by the extra "camera"
 * (1 the hand-held ID card with the face, 2 the ID card front), takes one picture, saves it and
 * returns its path as "result_photo_data". "allow_front_camera" offers the switch to the front
 * camera.
 */
public class CameraFragment extends BaseFragment {

    public static final String EXTRA_CAMERA = "camera";
    public static final String EXTRA_ALLOW_FRONT_CAMERA = "allow_front_camera";
    public static final String RESULT_PHOTO_DATA = "result_photo_data";
    public static final int CAMERA_HAND_ID_CARD = 1;
    public static final int CAMERA_ID_CARD = 2;

    /**
     * Created in initViews, so onResume, onPause and onClick all rely on initViews having run
     * first.
     */
    private OverlayableCameraView cameraView;
    /**
     * Starts false; each switch tap flips it and passes the new value to setFacing.
     */
    private boolean facingFront;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    protected void initViews(View rootView) {
        Intent intent = getActivity().getIntent();
        // A missing or unknown type reads as 0 and falls through to the plain overlayable view.
        int type = intent.getIntExtra(EXTRA_CAMERA, 0);
        if (type == CAMERA_HAND_ID_CARD) {
            cameraView = new HandIdCardFaceCameraView(getActivity());
        } else if (type == CAMERA_ID_CARD) {
            cameraView = new IdCardCameraView(getActivity());
        } else {
            cameraView = new OverlayableCameraView(getActivity());
        }
        ((ViewGroup) rootView.findViewById(R.id.camera_container)).addView(cameraView,
                new FrameLayout.LayoutParams(-1, -1));
        // onPicture checks for null or empty bytes itself, so the callback forwards them
        // unchecked.
        cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView view, byte[] data) {
                onPicture(data);
            }
        });
        rootView.findViewById(R.id.btn_take_picture).setOnClickListener(this);
        View switchView = rootView.findViewById(R.id.btn_switch_camera);
        // The switch button is hidden unless the extra is true; a missing extra counts as false.
        switchView.setVisibility(intent.getBooleanExtra(EXTRA_ALLOW_FRONT_CAMERA, false) ? View.VISIBLE : View.GONE);
        switchView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.resume();
    }

    @Override
    public void onPause() {
        // The camera is stopped before super.onPause, the reverse of onResume, where super runs
        // first.
        cameraView.stop();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_picture:
                cameraView.takePicture();
                break;
            case R.id.btn_switch_camera:
                facingFront = !facingFront;
                cameraView.setFacing(facingFront);
                break;
            default:
                break;
        }
    }

    private void onPicture(byte[] data) {
        Activity activity = getActivity();
        // The activity is null once the fragment is detached; without it there is no cache dir to
        // write to and no result to set.
        if (activity == null || data == null || data.length == 0) {
            ToastUtils2.showMessage("拍照失败，请重试");
            return;
        }
        // A new file for each shot in the app's cache dir, named by the current millis.
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream even when write fails; on failure the message is
        // shown and the activity stays open without a result.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils2.showMessage("拍照失败，请重试");
            return;
        }
        // The result carries an absolute path, not the bytes, so the caller reads the picture from
        // that file.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_PHOTO_DATA, file.getAbsolutePath()));
        activity.finish();
    }
}
