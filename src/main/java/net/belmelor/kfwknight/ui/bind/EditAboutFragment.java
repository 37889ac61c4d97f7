/*
 * Edits the courier's about text. The current text comes from the launching Intent, a note under
 * the field shows how many of 200 characters remain, and the submit button sends the trimmed text
 * through CourierApi. On success the same text goes back to the caller under KEY_ABOUT with
 * RESULT_OK.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;

public class EditAboutFragment extends BaseDataFragment<SimpleResultBean> {
    /**
     * Used both as the Intent extra key for the current text and as the result key for the saved
     * text.
     */
    public static final String KEY_ABOUT = "key_about_text";
    EditText aboutInput;

    Button submitButton;
    TextView noteView;
    /**
     * Text sent by the last submit. It is kept so the result returns exactly what was saved, even
     * if the field has changed in the meantime.
     */
    private String aboutText;

    @Override protected int getLayoutId() {
        return R.layout.fragment_edit_couier_about;
    }

    @Override protected void initViews(View rootView) {
        aboutInput = rootView.findViewById(R.id.et_about);
        submitButton = rootView.findViewById(R.id.btn_submit);
        noteView = rootView.findViewById(R.id.tv_note);
    }

    @Override protected Class<SimpleResultBean> getResponseClass() {
        return SimpleResultBean.class;
    }

    @Override protected void onSaveSuccess(SimpleResultBean bean, String rawMsg) {
        Intent data = new Intent();
        data.putExtra(KEY_ABOUT, aboutText);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the views and attaches the listeners here, because initView reads the activity's
        // Intent.
        initView();
    }

    protected void initView() {
        String extra = getActivity().getIntent().getStringExtra(KEY_ABOUT);
        StringBuilder builder = new StringBuilder();
        // An empty or missing extra leaves the field and the note as the layout defines them.
        // Otherwise the cursor goes to the end and the note counts down, so 30 characters give
        // 170.
        if (!TextUtils.isEmpty(extra)) {
            aboutInput.setText(extra);
            aboutInput.setSelection(extra.length());

            builder.append("还可以输入");
            builder.append(200 - extra.length());
            builder.append("字");
            noteView.setText(builder.toString());
        }
        aboutInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reuses the builder from initView and clears it on each change; the count uses
                // the untrimmed text, so spaces are counted.
                builder.delete(0, builder.length());
                builder.append("还可以输入");
                builder.append(200 - s.length());
                builder.append("字");
                noteView.setText(builder.toString());
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        submitButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Trimmed before sending, so leading and trailing spaces are not saved.
            aboutText = aboutInput.getText().toString().trim();
            CourierApi.updateCourierAbout(aboutText, responseCallback);
        }
    }
}
