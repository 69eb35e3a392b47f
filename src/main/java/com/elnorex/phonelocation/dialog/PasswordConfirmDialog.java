/*
 * Shows the password field in a confirm dialog and hands the typed text to a listener. Confirm
 * never dismisses, so a wrong password can be retried and the listener must close the dialog.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.R;

/**
 * Asks for the password before the account is deleted; it stays open until the caller closes
 * it.
 */
public class PasswordConfirmDialog extends ConfirmDialog {
    private final EditText passwordEdit;
    private OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        void onConfirm(String password, PasswordConfirmDialog dialog);
    }

    public PasswordConfirmDialog(Context context) {
        super(context, "注销账号", "请输入登录密码确认注销", "确定", "取消");
        passwordEdit = findViewById(R.id.pwd_edt);
        passwordEdit.setVisibility(View.VISIBLE);
    }

    public PasswordConfirmDialog setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected void onConfirmClick() {
        if (confirmListener != null) {
            // The text is read at click time and passed on as it is, possibly empty; nothing here
            // checks it.
            confirmListener.onConfirm(passwordEdit.getText().toString(), this);
        }
    }
}
