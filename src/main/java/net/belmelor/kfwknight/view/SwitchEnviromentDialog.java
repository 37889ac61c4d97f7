/*
 * A multipurpose input dialog whose behaviour is chosen by mType. Mode 1 checks the typed text
 * against checkInfo, mode 2 edits a debug longitude and latitude, modes 3 and 4 hand the typed
 * text to the confirm listener, and mode 0 does nothing on confirm. Constructors and setters only
 * store values; onCreate inflates dialog_custom and initView applies them, so setters must be
 * called before the dialog is first shown. Mode 2 keeps the coordinates both as floats in
 * preferences under "lngs" and "lats" and as doubles in DebugSettings. Its confirm and clear
 * actions write both stores together.
 */
package net.belmelor.kfwknight.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.selveno.storage.user.DebugSettings;
import com.gallatec.multi.MultiData;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class SwitchEnviromentDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnCloseListener listener;
    private OnSureListener onSureListener;
    private OnRepeatSendListener onRepeatSendListener;
    private OnNoReceiveListener onNoReceiveListener;
    private TextView tv_sure;
    private TextView tv_cancel;
    private TextView tv_content;
    private TextView tv_no_receive_id;
    private TextView tv_repead_send;
    private TextView tv_detail;
    /**
     * Latitude field in mode 2; et_password is the longitude field in that mode.
     */
    private TextView et_lag;
    private View view_line;
    private ImageView iv_value_lng;
    private ImageView iv_value_lag;
    private String content;
    private EditText et_password;
    private String checkInfo;
    private String remindInfo;
    /**
     * Selects what initView shows and what the confirm button does; see onClick.
     */
    private int mType;
    private String title;
    private String positiveName;
    private String negativeName;
    private String detail;
    /**
     * When true, initView shows the detail, no-receive, divider and repeat-send rows.
     */
    private boolean isVisible;
    private LinearLayout ll_lag;


    public SwitchEnviromentDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * A null or empty name keeps the label from the layout or the mode.
     */
    public SwitchEnviromentDialog setPositiveButton(String positiveName) {
        this.positiveName = positiveName;
        return this;
    }

    public SwitchEnviromentDialog setNegativeButton(String negativeName) {
        this.negativeName = negativeName;
        return this;
    }

    public SwitchEnviromentDialog(Context context) {
        super(context);
        mContext = context;
    }

    protected SwitchEnviromentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }


    public SwitchEnviromentDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
    }


    /**
     * checkInfo is the text mode 1 expects, and remindInfo is the toast shown when the input does
     * not match.
     */
    public SwitchEnviromentDialog(Context context, int themeResId, String content, OnCloseListener listener, OnSureListener onSureListener, String checkInfo, String remindInfo, int mType) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
        this.onSureListener = onSureListener;
        this.checkInfo = checkInfo;
        this.remindInfo = remindInfo;
        this.mType = mType;
    }

    /**
     * The title argument is stored as content and shown in the content text. The no-receive and
     * repeat-send listeners can only be reached when isVisible shows their rows.
     */
    public SwitchEnviromentDialog(Context context, int themeResId, String title, OnCloseListener listener, OnSureListener onSureListener, String remindInfo, int mType, boolean isVisible, OnNoReceiveListener onNoReceiveListener, OnRepeatSendListener onRepeatSendListener) {
        super(context, themeResId);
        mContext = context;
        this.content = title;
        this.listener = listener;
        this.onSureListener = onSureListener;
        this.remindInfo = remindInfo;
        this.mType = mType;
        this.isVisible = isVisible;
        this.onNoReceiveListener = onNoReceiveListener;
        this.onRepeatSendListener = onRepeatSendListener;
    }

    /**
     * detail prefills the input field in mode 4.
     */
    public SwitchEnviromentDialog(Context context, int themeResId, String title, OnCloseListener listener, OnSureListener onSureListener, int mType, String detail) {
        super(context, themeResId);
        mContext = context;
        this.content = title;
        this.listener = listener;
        this.onSureListener = onSureListener;
        this.mType = mType;
        this.detail = detail;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        // A tap outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        view_line = findViewById(R.id.view_line);
        tv_repead_send = findViewById(R.id.tv_repead_send);
        tv_detail = findViewById(R.id.tv_detail);
        tv_no_receive_id = findViewById(R.id.tv_no_receive_id);
        iv_value_lng = findViewById(R.id.iv_value_lng);
        iv_value_lag = findViewById(R.id.iv_value_lag);
        ll_lag = findViewById(R.id.ll_lag);
        et_password = findViewById(R.id.et_password);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_sure = findViewById(R.id.tv_sure);
        tv_content = findViewById(R.id.tv_content);
        et_lag = findViewById(R.id.et_lag);
        // Every button routes to onClick, which tells them apart by view id.
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_value_lng.setOnClickListener(this);
        iv_value_lag.setOnClickListener(this);
        tv_no_receive_id.setOnClickListener(this);
        tv_repead_send.setOnClickListener(this);
        if (isVisible) {
            et_password.setHint("请输入完成码");
            tv_detail.setVisibility(View.VISIBLE);
            tv_no_receive_id.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            tv_repead_send.setVisibility(View.VISIBLE);
            // Underlines the no-receive text so it reads as a link; anti-aliasing smooths the
            // drawn line.
            tv_no_receive_id.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_no_receive_id.getPaint().setAntiAlias(true);// 抗锯齿
        }
        if (mType == 2) {
            iv_value_lng.setVisibility(View.VISIBLE);
            ll_lag.setVisibility(View.VISIBLE);
            et_password.setHint("经度");
            tv_cancel.setText("清空");
            // A stored pair of 0 and 0 counts as unset. The clear button writes that pair, so the
            // fields stay empty after a clear.
            if (PrefsHelper.getFloat("lngs") != 0 || PrefsHelper.getFloat("lats") != 0) {
                et_password.setText(PrefsHelper.getFloat("lngs") + "");
                et_lag.setText(PrefsHelper.getFloat("lats") + "");
            }
        }
        if (mType == 4) {
            tv_sure.setText("保存");
            et_password.setText(detail);
        }
        tv_content.setText(content);
        // Custom button labels are applied after the mode labels, so a non-empty name replaces the
        // mode 2 clear text or the mode 4 save text.
        if (!TextUtils.isEmpty(positiveName)) {
            tv_sure.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            tv_cancel.setText(negativeName);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // With no close listener, cancel does nothing and the dialog stays open. In mode 2
                // it zeroes the stored coordinates in preferences and DebugSettings before
                // notifying the listener and dismissing.
                if (listener != null) {
                    if (mType == 2) {
                        PrefsHelper.putFloat("lngs", 0);
                        PrefsHelper.putFloat("lats", 0);
                        MultiData.DATA.get(DebugSettings.class).setDebugLng(0);
                        MultiData.DATA.get(DebugSettings.class).setDebugLat(0);
                    }
                    listener.onClick(this);
                    this.dismiss();
                }
                break;
            case R.id.tv_sure:
                // Confirm is ignored without a confirm listener. On success the dialog is not
                // dismissed here; closing it is left to the listener, which receives the dialog.
                if (onSureListener != null) {
                    switch (mType) {
                        case 0:
                            break;
                        case 1:
                            // Mode 1: a match passes a null value, and a mismatch dismisses the
                            // dialog and shows remindInfo.
                            if (et_password.getText().toString().equals(checkInfo)) {
                                onSureListener.onSureClick(this, null);
                            } else {
                                this.dismiss();
                                ToastUtils2.showMessage(remindInfo);
                            }
                            break;
                        case 2:
                            String lags = et_password.getText().toString();
                            String lat = et_lag.getText().toString();
                            // Mode 2: empty or unparsable input returns with the dialog still open
                            // and nothing stored.
                            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lags)) {
                                return;
                            }
                            double lngValue;
                            double latValue;
                            try {
                                lngValue = Double.parseDouble(lags);
                                latValue = Double.parseDouble(lat);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // DebugSettings gets the full double and preferences a float, so
                            // 91.7795697470 is kept in preferences to about seven significant
                            // digits and reloaded that way. Float.parseFloat accepts the same
                            // syntax as Double.parseDouble, so it cannot fail once the parse above
                            // succeeded.
                            MultiData.DATA.get(DebugSettings.class).setDebugLng(lngValue);
                            MultiData.DATA.get(DebugSettings.class).setDebugLat(latValue);
                            PrefsHelper.putFloat("lngs", Float.parseFloat(lags));
                            PrefsHelper.putFloat("lats", Float.parseFloat(lat));
                            onSureListener.onSureClick(this, null);

                            break;
                        case 3:
                            // Modes 3 and 4 pass the raw text, which may be empty.
                            onSureListener.onSureClick(this, et_password.getText().toString());
                            break;
                        case 4:
                            onSureListener.onSureClick(this, et_password.getText().toString());
                            break;
                    }

                }
                break;
            case R.id.tv_no_receive_id:
                onNoReceiveListener.onNoReceiveClick();
                break;
            case R.id.tv_repead_send:
                onRepeatSendListener.onSendClick(tv_repead_send);
                break;
            case R.id.iv_value_lng:
                // Each preset menu is anchored under its own field but fills longitude and
                // latitude as a pair, whichever menu was used.
                PopupMenu lngPopup = new PopupMenu(mContext, et_password);
                //载入menu菜单布局，第一个参数是传入代表布局的id，第二个代表目标存入的menu对象
                lngPopup.getMenuInflater().inflate(R.menu.menu_ceshi_lng, lngPopup.getMenu());
                lngPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String name = item.getTitle().toString();
                        // Items are matched by their full title, or for one entry by a contained
                        // place name. Any title not matched falls through to the default pair in
                        // the final branch.
                        if (name.equals("91.178616(拉萨市政府)")) {
                            et_password.setText("91.178616");
                            et_lag.setText("29.65924");
                        } else if (name.equals("91.125118(布达拉宫)")) {
                            et_password.setText("91.125118");
                            et_lag.setText("29.660398");
                        } else if (name.equals("91.077957(地矿博物馆)")) {
                            et_password.setText("91.077957");
                            et_lag.setText("29.65886");
                        } else if (name.equals("91.7795697470(山南市)")) {
                            et_password.setText("91.7795697470");
                            et_lag.setText("29.2430307660");
                        } else if (name.equals("111.736473(邵东)")) {
                            et_password.setText("111.736473");
                            et_lag.setText("27.281869");
                        } else if (name.equals("114.720942(河源)")) {
                            et_password.setText("114.720942");
                            et_lag.setText("23.777168");
                        } else if (name.contains("乌鲁木齐")) {
                            et_password.setText("87.64907695");
                            et_lag.setText("43.95769309");
                        } else {
                            et_password.setText("91.018759");
                            et_lag.setText("29.643951");
                        }
                        // Returns false, reporting the click as not handled by this listener.
                        return false;
                    }
                });
                lngPopup.show();

                break;
            case R.id.iv_value_lag:
                PopupMenu lagPopup = new PopupMenu(mContext, et_lag);
                //载入menu菜单布局，第一个参数是传入代表布局的id，第二个代表目标存入的menu对象
                lagPopup.getMenuInflater().inflate(R.menu.menu_ceshi_lag, lagPopup.getMenu());
                lagPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The same table keyed by latitude titles; it must stay in step with the
                        // longitude menu so both give the same pair for a place.
                        String lag = item.getTitle().toString();
                        if (lag.equals("29.65924(拉萨市政府)")) {
                            et_password.setText("91.178616");
                            et_lag.setText("29.65924");
                        } else if (lag.equals("29.660398(布达拉宫)")) {
                            et_password.setText("91.125118");
                            et_lag.setText("29.660398");
                        } else if (lag.equals("29.65886(地矿博物馆)")) {
                            et_password.setText("91.077957");
                            et_lag.setText("29.65886");
                        } else if (lag.equals("29.2430307660(山南市)")) {
                            et_password.setText("91.7795697470");
                            et_lag.setText("29.2430307660");
                        } else if (lag.equals("27.281869(邵东)")) {
                            et_password.setText("111.736473");
                            et_lag.setText("27.281869");
                        } else if (lag.equals("23.777168(河源)")) {
                            et_password.setText("114.720942");
                            et_lag.setText("23.777168");
                        } else if (lag.contains("乌鲁木齐")) {
                            et_password.setText("87.64907695");
                            et_lag.setText("43.95769309");
                        } else {
                            et_password.setText("91.018759");
                            et_lag.setText("29.643951");
                        }
                        return false;
                    }
                });
                lagPopup.show();
                break;
        }

    }

    public interface OnRepeatSendListener {
        /**
         * Receives the repeat-send view itself, so the listener can change its text or state.
         */
        void onSendClick(TextView textView);
    }

    public interface OnNoReceiveListener {
        void onNoReceiveClick();
    }

    public interface OnSureListener {
        /**
         * value is null in modes 1 and 2 and the typed text in modes 3 and 4.
         */
        void onSureClick(Dialog dialog, String value);
    }

    public interface OnCloseListener {
        /**
         * Called just before the dialog dismisses itself on cancel.
         */
        void onClick(Dialog dialog);
    }
}
