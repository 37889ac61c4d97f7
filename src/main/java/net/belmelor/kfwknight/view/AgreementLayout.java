/*
 * A consent row made of a checkbox beside a text whose two highlighted parts open the rider
 * agreement and the privacy policy in an in-app web page. Tapping the text toggles the checkbox.
 * Callers gate an action on isChecked, which also shows a toast when consent is missing.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ClickUtils;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.helper.WebPageController;
import net.belmelor.kfwknight.utils.ThreadUtils;

/**
 * 协议
 */
public class AgreementLayout extends FrameLayout implements SpannableTextView.OnSpannableStringClicked {

    private SpannableTextView tvAgreement;
    private CheckBox cbAgreement;

    public AgreementLayout(Context context) {
        this(context, null);
    }

    public AgreementLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_agreement, this);
        tvAgreement = findViewById(R.id.tv_agreement);
        cbAgreement = findViewById(R.id.cb_agreement);

        // The index pairs are character positions within the content string, one pair for each
        // highlighted part.
        tvAgreement.setStartIndex(6).setEndIndex(14)
                .setStartIndex(14).setEndIndex(19)
                .setContent("我已阅读并同意迅捷通骑士协议及隐私协议")
                .setSpanColor(getResources().getColor(R.color.qf_blue))
                .setOnSpannableStringClicked(this)
                .start();

        // Tapping the text flips the checkbox, so the user is not limited to the small box itself.
        tvAgreement.setOnClickListener(v -> cbAgreement.setChecked(!cbAgreement.isChecked()));

        // Enlarges the checkbox's touch area by 15 dp, converted to pixels for the device.
        ClickUtils.expandClickArea(cbAgreement, SizeUtils.dp2px(15.0F));

    }

    public boolean isChecked() {
        // A missing or unchecked box counts as no consent, and the toast below tells the user why.
        if (cbAgreement != null && cbAgreement.isChecked()) {
            return true;
        }
        ToastUtils2.showToast("请阅读并同意迅捷通骑士协议及隐私协议");
        return false;
    }

    @Override
    public void onSpanStrClicked(int index, String content) {
        // Index 0 opens the rider agreement under the current request host; any other index opens
        // the privacy policy at a fixed absolute address.
        String title = index == 0 ? "骑士协议" : "隐私政策";
        String url = index == 0 ? RequestFactory.getHost() + "/flow/view/service_agreement" : "https://api.courier.example/flow/view/privacy_courier";
        WebPageController controller = new WebPageController(title, url, false);
        controller.setNotOverrideTitle(true);
        ThreadUtils.openWebController(getContext(), controller);
    }
}
