/*
 * Shows a confirm dialog with an extra close icon and sends each of its three buttons to one
 * optional ButtonListener. Close always dismisses. The positive and negative buttons dismiss only
 * while autoDismiss is on, so a caller that turns it off decides when the dialog goes away.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.view.View;

import com.elnorex.phonelocation.R;

/**
 * A push's dialog with a positive, a negative (when it has a text) and a close button.
 */
public class FriendRequestDialog extends ConfirmDialog {
    private ButtonListener buttonListener;
    /**
     * True by default, so the dialog closes on either button like a plain confirm dialog unless a
     * caller opts out.
     */
    private boolean autoDismiss = true;

    public interface ButtonListener {
        void onPositiveClick(FriendRequestDialog dialog);

        void onNegativeClick(FriendRequestDialog dialog);

        void onCloseClick(FriendRequestDialog dialog);
    }

    public FriendRequestDialog(Context context, String title, String message, String positiveText, String negativeText) {
        super(context, title, message, positiveText, negativeText);
        // Dismisses before calling the listener whatever autoDismiss says, so the listener runs
        // with the dialog already closed.
        findViewById(R.id.ivClose).setOnClickListener(v -> {
            dismiss();
            if (buttonListener != null) {
                buttonListener.onCloseClick(this);
            }
        });
    }

    public FriendRequestDialog setClosable(boolean closable) {
        findViewById(R.id.ivClose).setVisibility(closable ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Whether the positive and negative buttons close the dialog.
     */
    public FriendRequestDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public FriendRequestDialog setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
        return this;
    }

    @Override
    protected void onConfirmClick() {
        // With autoDismiss off the dialog stays open after the callback, and the listener must
        // call dismiss itself.
        if (autoDismiss) {
            dismiss();
        }
        if (buttonListener != null) {
            buttonListener.onPositiveClick(this);
        }
    }

    @Override
    protected void onCancelClick() {
        if (autoDismiss) {
            dismiss();
        }
        if (buttonListener != null) {
            buttonListener.onNegativeClick(this);
        }
    }
}
