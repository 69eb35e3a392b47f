/*
 * Shows a contact's history by hosting HistoryFragment, built from the number, name and type
 * passed in through start.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.HistoryFragment;

public class HistoryActivity extends BaseActivity {
    private String phoneNumber, contactName;
    private int phoneType;

    /**
     * These extra keys must match the ones read in initContent; the type falls back to 0 when
     * absent.
     */
    public static void start(Context context, String phoneNumber, String name, int type) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void initContent() {
        setTitle("");
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            contactName = getIntent().getStringExtra("name");
            phoneType = getIntent().getIntExtra("type", 0);
        }
        // Uses replace rather than add, so a re-created activity swaps in a new fragment instead
        // of stacking a second one; the commit allows state loss.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, HistoryFragment.newInstance(phoneNumber, contactName, phoneType)).commitAllowingStateLoss();
    }
}
