/*
 * Confirm dismisses the dialog first and then calls the optional pay listener. Title, message and
 * button texts all come from the caller.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;

/**
 * Offers the membership (or another next step); confirm tells the pay listener.
 */
public class SubscribeDialog extends ConfirmDialog {
    /**
     * Optional; while null, confirm only closes the dialog.
     */
    private OnPayListener payListener;

    public interface OnPayListener {
        void onConfirm(SubscribeDialog dialog);
    }

    public SubscribeDialog(Context context, String title, String message, String confirmText, String cancelText) {
        super(context, title, message, confirmText, cancelText);
    }

    public SubscribeDialog setOnPayListener(OnPayListener payListener) {
        this.payListener = payListener;
        return this;
    }

    @Override
    protected void onConfirmClick() {
        dismiss();
        if (payListener != null) {
            payListener.onConfirm(this);
        }
    }
}
