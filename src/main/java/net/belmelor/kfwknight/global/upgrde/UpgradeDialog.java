/*
 * Shows the full-screen upgrade prompt with a title, a description, a close button and an upgrade
 * button. The caller builds it with newInstance, which puts the texts and the force flag in the
 * argument Bundle, then sets a click listener before showing it. The force flag is stored as the
 * selected state of both buttons, so each click passes it to the listener, and the dialog then
 * dismisses itself. Back presses, outside touches and cancel are all blocked, so only the two
 * buttons can close it.
 */
package net.belmelor.kfwknight.global.upgrde;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import net.belmelor.kfwknight.R;

public class UpgradeDialog extends DialogFragment {
    /**
     * Keys of the argument Bundle: newInstance writes them and onViewCreated reads the title,
     * description and force values back.
     */
    public static String titleKey = "KEY_UPGRADE_TITLE";
    public static String descKey = "KEY_UPGRADE_DESC";
    public static String forceKey = "KEY_UPGRADE_IS_FORCE";
    public static String nightModeKey = "KEY_UPGRADE_IS_NIGHT_MODE";
    /**
     * Fragment tag UpgradeManager uses when it adds this dialog to the FragmentManager.
     */
    public static String tagName = "TAG_UPGRADE";
    /**
     * Set through setClickListener; while it is null a click returns early, so the dialog also
     * stays open.
     */
    private UpgradeDialogClickListener clickListener;
    /**
     * Pixel sizes read from dimension resources in onCreate, which runs before onCreateView uses
     * them to size the content area.
     */
    private int headerHeight, dialogHeight;
    private View.OnClickListener buttonClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener == null) {
                return;
            }
            int id = v.getId();
            // Both buttons had setSelected(force) applied in onViewCreated, so v.isSelected() is
            // the force flag rather than a visual state.
            if (id == R.id.btn_close) {
                clickListener.onCloseClicked(v.isSelected());
            } else if (id == R.id.btn_upgrade) {
                clickListener.onUpgradeClicked(v.isSelected());
            }
            // Either button closes the dialog after the listener runs, forced or not, and
            // onDismiss then records the dismissal.
            if (getDialog() != null) {
                getDialog().dismiss();
            }
        }
    };


    /**
     * Arguments go in a Bundle instead of fields because the framework restores a fragment's
     * arguments when it recreates the fragment.
     */
    public static UpgradeDialog newInstance(@NonNull String title, @NonNull String desc, boolean isForce, boolean isNightModule) {
        Bundle args = new Bundle();
        args.putString(UpgradeDialog.titleKey, title);
        args.putString(UpgradeDialog.descKey, desc);
        args.putBoolean(UpgradeDialog.forceKey, isForce);
        args.putBoolean(UpgradeDialog.nightModeKey, isNightModule);
        UpgradeDialog upgradeDialog = new UpgradeDialog();
        upgradeDialog.setArguments(args);
        return upgradeDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.upgrade_dialog_header_height);
        dialogHeight = getResources().getDimensionPixelSize(R.dimen.upgrade_dialog_height);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // With cancel disabled and BACK consumed (the key listener returns true only for
        // KEYCODE_BACK), the two buttons are the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade, container, false);
        View updateWrapper = view.findViewById(R.id.update_content_wrapper);
        RelativeLayout.LayoutParams lps_wrapper = (RelativeLayout.LayoutParams) updateWrapper.getLayoutParams();
        // The content block fills the dialog below the header and starts 10 px higher so it
        // overlaps the header, e.g. dialog 400 and header 100 give height 300 and topMargin 90.
        lps_wrapper.height = dialogHeight - headerHeight;
        lps_wrapper.topMargin = headerHeight - 10;
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Set on every dismissal, whichever button caused it.
        UpgradeManager.dialogDismissed = true;
        Log.e("我的消息","onDismiss");
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the immersion settings and hides the status and navigation bars while the dialog
        // is shown.
        ImmersionBar.with(this).reset().transparentBar().fitsSystemWindows(false).hideBar(BarHide.FLAG_HIDE_BAR).init();
        Bundle args = this.getArguments();
        // Without arguments no texts are set and neither button gets a click handler.
        if (args != null) {
            TextView tvTitle = view.findViewById(R.id.tv_upgrade_title);
            TextView tvTitleSub = view.findViewById(R.id.tv_upgrade_title_sub);
            TextView tvDesc = view.findViewById(R.id.tv_update_desc);
            ImageView btnClose = view.findViewById(R.id.btn_close);
            View btnUpgrade = view.findViewById(R.id.btn_upgrade);
            boolean force = args.getBoolean(forceKey);
            btnClose.setSelected(force);
            btnClose.setOnClickListener(buttonClickHandler);

            tvTitle.setText(args.getString(titleKey));
            tvDesc.setText(args.getString(descKey));
            btnUpgrade.setSelected(force);
            btnUpgrade.setOnClickListener(buttonClickHandler);
        }
    }

    public void setClickListener(@NonNull UpgradeDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface UpgradeDialogClickListener {
        void onCloseClicked(boolean isForce);

        void onUpgradeClicked(boolean isForce);
    }
}
