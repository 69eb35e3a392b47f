package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: the host as context and activity from attach to detach, a
 * loading dialog and a two-button dialog.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;
    protected Activity activity;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        activity = null;
    }

    /**
     * Empty default, so subclasses can safely call super.onClick.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Runs before a screen reloads its data; there is nothing to prepare by default.
     */
    protected void prepareRefresh() {
    }

    public void showLoading() {
        showLoading(true);
    }

    protected void showLoading(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showDialog(String title, String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", positive).setNegativeButton("取消", negative).show();
    }
}
