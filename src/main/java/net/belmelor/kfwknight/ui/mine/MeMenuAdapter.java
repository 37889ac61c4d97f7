/*
 * Binds a list of menu labels to the rows of the profile menu and sets each row's title, icon,
 * divider visibility and click action from its position. Clicks either launch NewPageActivity with
 * a fragment class name and a back-title extra, or start a dedicated activity. Rows 0 to 2 first
 * check the stored courier_status, and rows 0 and 1 also check the login flag read from
 * preferences. The dispatchMode field decides whether row 4 becomes the knight dispatch entry, and
 * setDispatchMode rebinds all rows so the change shows at once.
 */
package net.belmelor.kfwknight.ui.mine;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.ui.KnightDelopy.KnightDelopyActivity;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.bind.AdvancedSettingFragment;
import net.belmelor.kfwknight.ui.bind.CourierEntryFragment;
import net.belmelor.kfwknight.ui.bind.InsuranceFragment;
import net.belmelor.kfwknight.ui.bind.OrderHistoryFragment;
import net.belmelor.kfwknight.ui.profile.activity.LoginActivity;
import net.belmelor.kfwknight.ui.profile.certificate.step1.CertificateStep1Fragment;
import net.belmelor.kfwknight.utils.DebouncedClickListener;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.DialogUtils;

public class MeMenuAdapter extends CommonAdapter<String> {
    /**
     * A value of 1 turns row 4 into the knight dispatch entry, and any other value leaves that row
     * blank. The constructor always overwrites the initial 0.
     */
    private int dispatchMode = 0;
    /**
     * Kept so click handlers can build intents and start activities after binding.
     */
    private Context context;

    public MeMenuAdapter(Context context, int layoutId, List<String> datas, int dispatchMode) {
        super(context, layoutId, datas);
        this.context = context;
        this.dispatchMode = dispatchMode;
    }

    /**
     * The user counts as logged in only when the stored user_id is positive, so 0 or a negative
     * value means logged out.
     */
    private boolean isUserLoggedIn() {
        return PrefsHelper.getInt("user_id") > 0;
    }

    /**
     * Shows a two-button dialog. The dismiss button has no listener, and the confirm button opens
     * the first certification step inside NewPageActivity with a real-name back title.
     */
    private void showCertificationDialog() {
        DialogUtils.showCustomDialog(context, "服务者认证", "您还没有进行服务者认证,请先进行认证!",
                true, "暂不认证", null,
                "现在认证", new View.OnClickListener() {  //跳转到个人认证
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewPageActivity.class);
                        intent.putExtra("fragmentName", CertificateStep1Fragment.class.getName());
                        intent.putExtra("intent_back", "实名认证");
                        context.startActivity(intent);
                    }
                });
    }

    private void openOrderList() {
        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra("fragmentName", CourierEntryFragment.class.getName());
        intent.putExtra("intent_back", "录单");
        context.startActivity(intent);
    }

    private void openGuaranteePage() {
        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra("intent_back", "服务保障");
        intent.putExtra("fragmentName", InsuranceFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Unlike the other NewPageActivity launches here, this one also passes intent_show_right as
     * true.
     */
    private void openMyOrders() {
        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra("intent_back", "我的接单");
        intent.putExtra("intent_show_right", true);
        intent.putExtra("fragmentName", OrderHistoryFragment.class.getName());
        context.startActivity(intent);
    }

    private void openAdvancedSettings() {
        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra("fragmentName", AdvancedSettingFragment.class.getName());
        intent.putExtra("intent_back", "高级设置");
        intent.putExtra("key_special", 0);
        context.startActivity(intent);
    }

    /**
     * Returns true when logged in. Otherwise it starts LoginActivity and returns false, so callers
     * run their action only on true.
     */
    private boolean ensureLoggedIn() {
        if (isUserLoggedIn()) {
            return true;
        }

        openLoginPage();

        return false;
    }

    private void openLoginPage() {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * 设置指派单
     */
    public void setDispatchMode(int dispatchMode) {
        this.dispatchMode = dispatchMode;
        // Only convert reads dispatchMode, so every row is rebound and row 4 switches its label,
        // icon and click action immediately.
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows while leaving dispatchMode unchanged.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View v) {
        super.onViewHolderCreated(holder, v);
    }

    @Override
    protected void convert(ViewHolder holder, String info, final int position) {
        //标题
        if (position < 8) {
            // Only the first eight positions take their label from the list and their icon from
            // PrefKeys.menuIconIds, indexed by position, so that array needs at least eight
            // entries.
            holder.setText(R.id.tv_info, info);
            holder.setImageResource(R.id.iv_icon, PrefKeys.menuIconIds[position]);

        }

        // Rows 0 to 3 show the view_bottom_ine separator and rows from 4 on hide it. For example,
        // position 3 shows it and position 4 does not.
        if (position > 3) {
            holder.setVisible(R.id.view_bottom_ine, false);
        } else {
            holder.setVisible(R.id.view_bottom_ine, true);
        }


        // Positions 3 and 7 hide view_line, which means the last row of the groups 0 to 3 and 4 to
        // 7 has no inner divider.
        if (position == 3 || position == 7) {
            holder.setVisible(R.id.view_line, false);
        } else {
            holder.setVisible(R.id.view_line, true);
        }

        // Positions 0 and 1 check certification before login. A courier_status of 0 shows the
        // certification dialog even for a logged-out user, and only a certified but logged-out
        // user is sent to login.
        if (position == 0) {
            holder.setOnClickListener(R.id.rl_my_advanced_setting, new DebouncedClickListener() {

                @Override
                public void onSafeClick(View v) {
                    if (PrefsHelper.getInt("courier_status") == 0) {
                        showCertificationDialog();
                    } else {
                        if (ensureLoggedIn()) {
                            openMyOrders();
                        }
                    }
                }
            });
        }

        if (position == 1) {
            holder.setOnClickListener(R.id.rl_my_advanced_setting, new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (PrefsHelper.getInt("courier_status") == 0) {
                        showCertificationDialog();
                    } else {
                        if (ensureLoggedIn()) {
                            openGuaranteePage();
                        }
                    }
                }
            });
        }

        // Position 2 opens advanced settings after the certification check alone, with no login
        // check.
        if (position == 2) {
            holder.setOnClickListener(R.id.rl_my_advanced_setting, new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    //进入高级设置页面
                    if (PrefsHelper.getInt("courier_status") == 0) {
                        showCertificationDialog();
                    } else {
                        openAdvancedSettings();
                    }
                }
            });
        }


        // Row 4 overrides the label and icon set above. With dispatchMode 1 it shows the dispatch
        // entry, which opens KnightDelopyActivity with no status or login check. Otherwise it
        // blanks the text and clears the image by passing resource 0.
        if (position == 4) {
            if (dispatchMode == 1) {

                holder.setText(R.id.tv_info, "骑士调配");
                holder.setImageResource(R.id.iv_icon, PrefKeys.menuIconIds[position]);

                holder.setOnClickListener(R.id.rl_my_advanced_setting, new DebouncedClickListener() {

                    @Override
                    public void onSafeClick(View v) {
                        //进入骑士调配页面
                        Intent intent = new Intent(context, KnightDelopyActivity.class);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.setText(R.id.tv_info, "");
                holder.setImageResource(R.id.iv_icon, 0);
            }

        }

    }


}
