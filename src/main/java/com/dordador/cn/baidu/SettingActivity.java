/*
 * Hosts SettingFragment as the whole content of a plain Activity.
 */
package com.dordador.cn.baidu;

import android.app.Activity;
import android.os.Bundle;

/**
 * Settings screen: shows SettingFragment.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh start; after re-creation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();
        }
    }
}
