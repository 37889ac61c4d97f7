/*
 * Lets the user crop an image and saves the crop as the new profile avatar. setImagePath must be
 * called before onActivityCreated, because initView loads that path into the ClipImageLayout at
 * that point. On confirm, onClick clips the bitmap, writes it as a PNG under the external storage
 * directory, and passes the file path to the first CustomerProfileFragment in the host activity's
 * fragment manager for upload. The progress dialog is shared between onClick, saveBitmap and the
 * IOException handler. The host NewPageActivity's toolbar is hidden while this fragment is resumed
 * and shown again when its view is destroyed.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.view.ClipImageLayout;

public class AvatarClipFragment extends BaseFragment {
    /**
     * Bound by id in initViews; initView uses them later, so initViews must have run before
     * onActivityCreated.
     */
    ClipImageLayout clipLayout;
    TextView cancelView;
    TextView okView;

    private String imagePath;
    /**
     * While true, both buttons only show a "please wait" toast and return.
     */
    private boolean saving = false;
    /**
     * Created on the first confirm and reused on later ones.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void initViews(View rootView) {
        clipLayout = (ClipImageLayout) rootView.findViewById(R.id.clip_layout);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        okView = (TextView) rootView.findViewById(R.id.tv_ok);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_head_img_clip;
    }

    /**
     * Must be called on a created file path. With PNG the quality argument 60 has no effect,
     * because PNG is lossless. The progress dialog is dismissed here after a successful save;
     * on a failed save the caller dismisses it.
     */
    public void saveBitmap(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        // createNewFile returns false without error if the file already exists; opening the stream
        // below then truncates it.
        file.createNewFile();
        FileOutputStream fOut = null;
        try {
            // On FileNotFoundException only the stack trace is printed and fOut stays null, which
            // is why the flush and close below check for null.
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, fOut);
        if (null != fOut) {
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != fOut) {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    protected void initView() {
        clipLayout.setHorizontalPadding(20);
        // Reads imagePath, so setImagePath must have been called before onActivityCreated.
        clipLayout.setImage(imagePath);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (saving) {
                    ToastUtils2.showToast("正在保存头像，请稍后...");
                    return;
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_ok:
                if (saving) {
                    ToastUtils2.showToast("正在保存头像，请稍后...");
                    return;
                }
                getActivity().getSupportFragmentManager().popBackStack();
                if (null == progressDialog) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("正在保存头像");
                }
                progressDialog.show();
                try {
                    Bitmap bitmap = clipLayout.clip();
                    // The builder first holds the directory, external storage root plus
                    // "/fastdoor/pic", and is extended below into the file path, so both share one
                    // prefix.
                    StringBuilder pathBuilder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/fastdoor/pic");

                    File path = new File(pathBuilder.toString());
                    if (!path.exists()) {
                        // If the directory cannot be made, createNewFile in saveBitmap throws
                        // IOException and the catch below reports it.
                        path.mkdirs();
                    }
                    // The current time in milliseconds gives each save its own file name, for
                    // example "user_head_<millis>.png".
                    String filePath = pathBuilder.append("/user_head_" + System.currentTimeMillis() + ".png").toString();
                    Logger.log("path = " + filePath);
                    saveBitmap(filePath, bitmap);
                    List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
                    // The dialog has already been dismissed by saveBitmap here, so returning
                    // leaves no dialog open.
                    if (null == fragments) {
                        return;
                    }
                    // hand the saved file to the first profile fragment found
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof CustomerProfileFragment) {
                            ((CustomerProfileFragment) fragment).uploadHead(filePath);
                            break;
                        }
                    }
                } catch (IOException e) {
                    // saveBitmap only dismisses the dialog after a successful write, so the
                    // failure path must close it here.
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils2.showToast("头像保存失败");
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((NewPageActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((NewPageActivity) getActivity()).toolbar.setVisibility(View.GONE);
    }
}
