/*
 * Feedback screen whose toolbar right icon checks the text. If the text is not blank, it shows the
 * loading dialog, then after 700 ms dismisses it, clears the field and thanks the user.
 */
package com.elnorex.phonelocation.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.ToastUtils;

public class FeedbackActivity extends BaseActivity {
    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initContent() {
        setTitle("意见反馈");
        contentEdit = findViewById(R.id.etContent);

        findViewById(R.id.rightIcon).setOnClickListener(v -> {
            // The text is trimmed first, so input made only of spaces counts as empty.
            if (contentEdit.getText().toString().trim().equals("")) {
                ToastUtils.show(activity, "请输你的反馈内容");
            } else {
                showLoading();
                new Handler().postDelayed(() -> {
                    dismissProgress();
                    contentEdit.setText("");
                    ToastUtils.show(activity, "感谢您的宝贵意见，我们会做的更好");
                }, 700);
            }
        });
    }
}
