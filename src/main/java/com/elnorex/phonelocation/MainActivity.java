/*
 * Supplies the plain fragment-container layout and fills that container with a new MainFragment.
 */
package com.elnorex.phonelocation;

import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.fragment.MainFragment;

/**
 * The signed-in app: hosts MainFragment.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // The plain fragment container.
        return R.layout.activity_location;
    }

    @Override
    protected void initContent() {
        // Replace rather than add, so the container never holds two MainFragments;
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MainFragment()).commitAllowingStateLoss();
    }
}
