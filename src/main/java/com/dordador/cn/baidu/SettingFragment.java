/*
 * Shows the settings screen from an XML preference resource, binding four switches and a version
 * entry. updatePreferences copies the stored values from GlobalConfig into the switches on
 * creation. onPreferenceChange writes each toggle back under its stored key, and the push switch
 * also stops or resumes the push service. The data-saving switch is taken off the screen during
 * setup, but it is still loaded and handled.
 */
package com.dordador.cn.baidu;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.dordador.cn.baidu.config.GlobalConfig;

public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    private SwitchPreference _pref_push_enable;
    private SwitchPreference _pref_publication_vertical;
    private SwitchPreference _pref_data_saving;
    private SwitchPreference _pref_low_device_img_enable;
    private Preference _pref_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initPreferences, because findPreference finds only keys that this
        // resource has added.
        addPreferencesFromResource(R.xml.preferences);

        initPreferences();
        updatePreferences();
    }

    private void initPreferences() {
        _pref_push_enable = (SwitchPreference) findPreference("push_enable");
        _pref_publication_vertical = (SwitchPreference) findPreference("publication_vertical");
        _pref_data_saving = (SwitchPreference) findPreference("data_saving");
        _pref_low_device_img_enable = (SwitchPreference) findPreference("low_device_img_option");
        _pref_version = findPreference("version");

        _pref_push_enable.setOnPreferenceChangeListener(this);
        _pref_publication_vertical.setOnPreferenceChangeListener(this);
        _pref_data_saving.setOnPreferenceChangeListener(this);
        _pref_low_device_img_enable.setOnPreferenceChangeListener(this);

        PreferenceCategory preparence_category = (PreferenceCategory) findPreference("preparence_category");
        // Removing the switch from the category hides it, but the field still holds it, so
        // updatePreferences can set it without a null check.
        preparence_category.removePreference(_pref_data_saving);
    }

    private void updatePreferences() {
        // Push and vertical view default to true when nothing is stored; the other two switches
        // use the one-argument getter.
        boolean push_enable = GlobalConfig.singleton().getSharedPreferenceBoolean("push_enable", true);
        _pref_push_enable.setChecked(push_enable);

        // The stored key publication_vertical_view differs from the preference key
        // publication_vertical. onPreferenceChange writes the same stored key, so reading and
        // writing agree.
        boolean publication_vertical_view = GlobalConfig.singleton().getSharedPreferenceBoolean("publication_vertical_view", true);
        _pref_publication_vertical.setChecked(publication_vertical_view);

        boolean saving_enable = GlobalConfig.singleton().getSharedPreferenceBoolean("data_saving");
        _pref_data_saving.setChecked(saving_enable);

        boolean low_device_img_enable = GlobalConfig.singleton().getSharedPreferenceBoolean("low_device_img_enable");
        _pref_low_device_img_enable.setChecked(low_device_img_enable);

        _pref_version.setSummary(AppController.getInstance().getVersionName());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the switch take the new value. Any preference not matched below
        // returns false, which keeps its old value.
        boolean result = true;
        // Every preference that registers this listener is a SwitchPreference, so newValue is a
        // Boolean.
        boolean value = (Boolean) newValue;
        if (preference == _pref_push_enable) {
            GlobalConfig.singleton().setSharedPreferenceBoolean("push_enable", value);

            if (value == false) {
                // 푸시 중단
                PushManager.stopWork(AppController.getInstance().getApplicationContext());
            } else {
                // 푸시 시작
                PushManager.resumeWork(AppController.getInstance().getApplicationContext());
            }

            // Reads back the push service state only to write it to the debug log.
            boolean is_bool = PushManager.isPushEnabled(AppController.getInstance());
            Log.d("bool", "" + is_bool);

        } else if (preference == _pref_publication_vertical) {
            GlobalConfig.singleton().setSharedPreferenceBoolean("publication_vertical_view", value);

        } else if (preference == _pref_data_saving) {
            GlobalConfig.singleton().setSharedPreferenceBoolean("data_saving", value);

        } else if (preference == _pref_low_device_img_enable) {
            // Besides the option itself, a second flag records that the user set this option by
            // hand.
            GlobalConfig.singleton().setSharedPreferenceBoolean("low_device_img_enable", value);
            // 유저가 클릭한경우 True
            GlobalConfig.singleton().setSharedPreferenceBoolean("low_dievice_img_user_check", true);
        } else {
            result = false;
        }
        return result;

    }
}
