/*
 * Builds a full-screen dialog that cannot be cancelled and guides the user to a system settings
 * screen, choosing images and tap behaviour from the manufacturer string saved under "phone_tyb".
 * Nothing is set up unless the firstSplashKey preference exists. Two branches show the dialog
 * themselves, two only configure and return it, and an unmatched string returns it unconfigured
 * and unshown. Taps launch an explicit settings activity, falling back to the generic settings
 * screen when launching throws, or open a web guide page. componentName and clickNumber are
 * static, so their values persist across calls.
 */
package net.belmelor.kfwknight.view;

import android.provider.Settings;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class SettingDialog {
    private static  String manufacturer = "";
    /**
     * Tracks the step reached in the two-tap branch; being static, once it is 1 a later dialog's
     * tap goes straight to the second screen.
     */
    private static int clickNumber = 0;
    public static Dialog showDialog(Context context) {
        manufacturer = PrefsHelper.getString("phone_tyb");
        Dialog dialog = new Dialog(context, R.style.FullscreenSettingDialog);
        dialog.setContentView(R.layout.setting_dialog);
        dialog.setCancelable(false);
        ImageView view = (ImageView) dialog.findViewById(R.id.iv_setting);
        ImageView iv_describe = (ImageView) dialog.findViewById(R.id.iv_describe);
        ImageView iv_step = dialog.findViewById(R.id.iv_step);
        // Without this preference the dialog is returned with default images and no click
        // handling.
        if (PrefsHelper.containsKey(PrefKeys.firstSplashKey)) {
            switch (manufacturer) {
                case "HUAWEI":
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The first tap, with the description still visible, keeps the dialog
                            // open, launches the settings screen, then swaps in the second step
                            // image and hides the description; any later tap finds it hidden and
                            // dismisses before launching again.
                            if (!iv_describe.isShown()) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent();
                            componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                            intent.setComponent(componentName);
                            // startActivity throws when the component is missing on the device;
                            // the catch falls back to the generic settings screen.
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Intent intent1 = new Intent(Settings.ACTION_SETTINGS);
                                context.startActivity(intent1);
                            }
                            iv_step.setImageResource(R.drawable.huawei_second);
                            iv_describe.setVisibility(View.GONE);
                        }
                    });
                    dialog.show();
                    break;
                case "OPPO":
                    // This branch and the next return the configured dialog without calling show,
                    // so the caller must show it.
                    view.setImageResource(R.drawable.opp_vivo_setting);
                    iv_describe.setImageResource(R.drawable.common_text);
                    iv_step.setImageResource(R.drawable.oppo_setting);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens a guide page and dismisses; there is no settings launch in
                            // this branch.
                            ThreadUtils.openWebPage(context, "", "https://help.example/guide/oppo-autostart", false);
                            dialog.dismiss();
                        }
                    });
                    return dialog;
                case "vivo":
                    view.setImageResource(R.drawable.opp_vivo_setting);
                    iv_describe.setVisibility(View.GONE);
                    iv_step.setImageResource(R.drawable.vivo_setting);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ThreadUtils.openWebPage(context, "", "https://help.example/guide/vivo-autostart", false);
                            dialog.dismiss();
                        }
                    });
                    return dialog;
                    //小米系统
                case "Xiaomi":
                    iv_step.setImageResource(R.drawable.xiaomi_first);
                    iv_describe.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            // Two-tap flow: at 0 the first screen is opened, the counter moves to
                            // 1 and the images switch to the second step; at 1 the second screen
                            // is opened and the dialog dismissed.
                            if (clickNumber == 1) {
                                // CATEGORY_LAUNCHER is added only for the second screen's intent.
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"));
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    Intent intent1 = new Intent(Settings.ACTION_SETTINGS);
                                    context.startActivity(intent1);
                                }
                                dialog.dismiss();
                            } else if (clickNumber == 0) {
                                iv_step.setImageResource(R.drawable.xiaomi_first);
                                clickNumber++;
                                componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                                intent.setComponent(componentName);
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    Intent intent1 = new Intent(Settings.ACTION_SETTINGS);
                                    context.startActivity(intent1);
                                }
                                iv_describe.setVisibility(View.VISIBLE);
                                iv_step.setVisibility(View.VISIBLE);
                                iv_step.setImageResource(R.drawable.xiaomi_second);
                                iv_describe.setImageResource(R.drawable.xiaomi_second_describe);
                            }
                        }
                    });
                    dialog.show();
                    break;
            }
        }
        return dialog;
    }

    /**
     * Static holder reassigned just before each launch that uses it; it is not read anywhere else.
     */
    private static ComponentName componentName;
}
