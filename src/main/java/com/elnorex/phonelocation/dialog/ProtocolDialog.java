/*
 * Builds a consent message with two clickable titles that open ProtocolActivity, and reports the
 * user's choice through the listener after dismissing. Back presses and outside taps cannot close
 * the dialog, so one of its two buttons is the only way out.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnorex.phonelocation.activity.ProtocolActivity;

/**
 * Asks on the first start to agree to the user agreement and the privacy policy, each a link to
 * its page.
 */
public class ProtocolDialog extends ConfirmDialog {
    private ProtocolDialogListener protocolListener;

    public interface ProtocolDialogListener {
        void onAgree();

        void onDisagree();
    }

    public ProtocolDialog(Context context) {
        super(context, "用户协议和隐私政策", null, "同意", "不同意");
        SpannableStringBuilder text = new SpannableStringBuilder("请您阅读并同意《用户协议》和《隐私政策》后开始使用。");
        link(text, "《用户协议》", 0);
        link(text, "《隐私政策》", 1);
        messageView.setText(text);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would never receive
        // taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        setCancelable(false);
    }

    private void link(SpannableStringBuilder text, String title, int type) {
        // Marks only the first occurrence of title, so the title must appear in text. The type is
        // passed unchanged to ProtocolActivity.start.
        int start = text.toString().indexOf(title);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.start(getContext(), type);
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public ProtocolDialog setListener(ProtocolDialogListener protocolListener) {
        this.protocolListener = protocolListener;
        return this;
    }

    @Override
    protected void onConfirmClick() {
        dismiss();
        protocolListener.onAgree();
    }

    @Override
    protected void onCancelClick() {
        dismiss();
        protocolListener.onDisagree();
    }
}
