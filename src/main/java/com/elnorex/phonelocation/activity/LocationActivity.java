/*
 * Hosts LocationFragment for one contact, taking the number, name and type from the intent built
 * by start.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.LocationFragment;

public class LocationActivity extends BaseActivity {

    private String phoneNumber, contactName;
    private int phoneType;

    public static void start(Context context, String phoneNumber, String name, int type) {
        Intent intent = new Intent(context, LocationActivity.class);
        // Uses the same extra keys as LocationOptionActivity, which starts this screen with its
        // own values.
        intent.putExtra("extra_bean", phoneNumber);
        intent.putExtra("extra_name", name);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initContent() {
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("extra_bean");
            contactName = getIntent().getStringExtra("extra_name");
            phoneType = getIntent().getIntExtra("extra_type", 0);
        }
        // With no extras, nulls and type 0 are passed on. Using replace keeps a single fragment in
        // the container after re-creation.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, LocationFragment.newInstance(phoneNumber, contactName, phoneType)).commitAllowingStateLoss();
    }

}
