/*
 * Builds a vertical card from one inflated layout, with a rounded photo, a caption, a take-photo
 * button and a status badge. The constructor binds the child views and then applies the photo and
 * caption given as XML attributes. Callers use a loading-then-result sequence. setLoading swaps
 * the button for a spinner. setResult hides the spinner, brings the button back and sets its icon,
 * its label and the success or failure badge. Click listeners go on the button area or the photo,
 * and each setter returns that view so the caller can keep it.
 */
package net.belmelor.kfwknight.view.fdview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;

public class CertificatePhoto extends LinearLayout {

    private ImageView iv_auth_status;
    private TextView tv_operate;
    private ImageView iv_take_icon;
    private LinearLayout ll_loading;
    private TextView tvPhotoMark;
    private ImageView ivPhoto;
    private TextView tvDesc;
    private LinearLayout tvBtn;

    public CertificatePhoto(Context context) {
        this(context, null);
    }

    /**
     * Shows only the success badge and leaves the button, spinner and label as they are.
     * setResult(true) sets the same badge as part of a full reset.
     */
    public void setAuthSucess(){
        iv_auth_status.setImageResource(R.drawable.authentication_success);
        iv_auth_status.setVisibility(View.VISIBLE);
    }

    public View setBtnClickListener(OnClickListener listener) {
        tvBtn.setOnClickListener(listener);
        return tvBtn;
    }

    public void setDesc(CharSequence desc) {
        tvDesc.setText(desc);
    }
    /**
     * Hides the caption with GONE, so it takes no space. No method here shows it again.
     */
    public void  setHealthAndDrive(){
        tvDesc.setVisibility(View.GONE);
    }

    /**
     * Pair with setResult, which is the only method here that hides the spinner again and restores
     * the button.
     */
    public void setLoading(){
        ll_loading.setVisibility(View.VISIBLE);
        tvBtn.setVisibility(View.GONE);
    }

    /**
     * Both overloads hand the image to the shared loader with a corner radius of 5.0.
     */
    public void setPhoto(@DrawableRes int photoRes) {
        GlideImageLoader.loadRoundedImage(ivPhoto, photoRes, 5.0F);
    }

    public void setPhoto(String photo) {
        GlideImageLoader.loadRoundedImage(ivPhoto, photo, 5.0F);
    }

    public View setPhotoClickListener(OnClickListener listener) {
        ivPhoto.setOnClickListener(listener);
        return ivPhoto;
    }

    public void setResult(boolean isSucces){
        if(isSucces){
            ll_loading.setVisibility(View.GONE);
            tvBtn.setVisibility(View.VISIBLE);
            iv_take_icon.setImageResource(R.drawable.my_attestation_take);
            tv_operate.setText("拍照上传");

            iv_auth_status.setImageResource(R.drawable.authentication_success);
            iv_auth_status.setVisibility(View.VISIBLE);



        }else {
            ll_loading.setVisibility(View.GONE);
            iv_take_icon.setImageResource(R.drawable.my_attestation_issue);
            tv_operate.setText("识别失效，重新拍照");
            tvBtn.setVisibility(View.VISIBLE);

            iv_auth_status.setImageResource(R.drawable.authentication_failure);
            iv_auth_status.setVisibility(View.VISIBLE);
        }



    }

    public CertificatePhoto(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CertificatePhoto(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_certificate, this);
        iv_auth_status = findViewById(R.id.iv_auth_status);
        tv_operate = findViewById(R.id.tv_operate);
        iv_take_icon = findViewById(R.id.iv_take_icon);
        ll_loading = findViewById(R.id.ll_loading);

        ivPhoto = findViewById(R.id.iv_photo);
        tvDesc = findViewById(R.id.tv_desc);
        tvBtn = findViewById(R.id.ll_take_photo);

        // If index 4 is absent it falls back to a bundled drawable, and a missing index 1 yields
        // null, which leaves the caption empty. The array must be recycled after reading, which
        // the last step does.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CertificatePhoto);
        setPhoto(array.getResourceId(4, R.drawable.shenfenzheng1));
        setDesc(array.getString(1));
        array.recycle();
    }
}
