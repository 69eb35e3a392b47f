/*
 * Builds a dialog with no window title from dialog_confirm and fills in the title, message and
 * button texts; the cancel button is hidden when its text is null. ConfirmDialogBuilder wraps one
 * instance and forwards each setter to it. Both create and build return that same instance. Either
 * button dismisses the dialog first, then calls the ConfirmCallback and then the
 * ConfirmDialogListener, each only if set.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elnorex.phonelocation.R;

/**
 * The app's dialog: a title, a message, a confirm button and, when it has a text, a cancel
 * button. Each button closes the dialog and then tells the callback or listener.
 */
public class ConfirmDialog extends Dialog {
    protected final TextView messageView;
    private final TextView confirmView;
    private final TextView cancelView;
    private ConfirmCallback callback;
    private ConfirmDialogListener listener;

    protected ConfirmDialog(Context context, String title, String message, String confirmText, String cancelText) {
        super(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        messageView = findViewById(R.id.tvMessage);
        messageView.setText(message);
        confirmView = findViewById(R.id.btnConfirm);
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(v -> onConfirmClick());
        cancelView = findViewById(R.id.btnCancel);
        cancelView.setOnClickListener(v -> onCancelClick());
        // Goes through setCancelText, so visibility matches the text from the start: null hides
        // the button, and any other text, even an empty one, shows it.
        setCancelText(cancelText);
    }

    private void setCancelText(String cancelText) {
        cancelView.setText(cancelText);
        cancelView.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
    }

    protected void onConfirmClick() {
        // Dismissed before the callbacks run, so the dialog is closed even if a callback throws.
        dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
        if (listener != null) {
            listener.onConfirm();
        }
    }

    protected void onCancelClick() {
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
        if (listener != null) {
            listener.onCancel();
        }
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setCallback(ConfirmCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Shows the dialog; a cancelable one also closes on Back.
     */
    public void show(boolean cancelable) {
        // Applied on every show, so the same dialog can be cancelable one time and not the next.
        setCancelable(cancelable);
        show();
    }

    /**
     * A class with empty methods, so callers override only the button they care about.
     */
    public static class ConfirmCallback {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    public interface ConfirmListener extends ConfirmDialogListener {
    }

    /**
     * Wraps one dialog, created at construction with no cancel button. Each setter changes that
     * dialog at once and returns the builder for chaining.
     */
    public static class ConfirmDialogBuilder {
        private final ConfirmDialog dialog;

        public ConfirmDialogBuilder(Context context, String title, String message, String confirmText) {
            // The dialog constructor is protected, so outside this package and its subclasses the
            // builder is the way to get a dialog.
            dialog = new ConfirmDialog(context, title, message, confirmText, null);
        }

        public ConfirmDialogBuilder setCancelText(String cancelText) {
            dialog.setCancelText(cancelText);
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String cancelText) {
            return setCancelText(cancelText);
        }

        public ConfirmDialogBuilder setConfirmText(String confirmText) {
            dialog.confirmView.setText(confirmText);
            return this;
        }

        public ConfirmDialogBuilder setConfirmColor(int color) {
            dialog.confirmView.setTextColor(color);
            return this;
        }

        /**
         * A touch outside closes the dialog too.
         */
        public ConfirmDialogBuilder setAutoDismiss() {
            // Dialog.setCanceledOnTouchOutside(true) also makes the dialog cancelable. A later
            // show(false) turns both Back and outside touches off again.
            dialog.setCanceledOnTouchOutside(true);
            return this;
        }

        public ConfirmDialogBuilder setCallback(ConfirmCallback callback) {
            dialog.setCallback(callback);
            return this;
        }

        public ConfirmDialogBuilder setConfirmCallback(ConfirmCallback callback) {
            return setCallback(callback);
        }

        public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
            dialog.setListener(listener);
            return this;
        }

        public ConfirmDialogBuilder setConfirmListener(ConfirmListener listener) {
            return setListener(listener);
        }

        public ConfirmDialog create() {
            return dialog;
        }

        public ConfirmDialog build() {
            return create();
        }

        /**
         * Shows the dialog without returning it; call create first to keep a reference.
         */
        public void show(boolean cancelable) {
            dialog.show(cancelable);
        }
    }
}
