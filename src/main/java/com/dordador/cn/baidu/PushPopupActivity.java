/*
 * Shows a push message as a popup screen that can appear over the lock screen. onCreate reads the
 * PushPopupItem extra, adds the window flag, and applies the theme and window feature before
 * setContentView. It then attaches the fragment that getFragment builds, and that fragment gets
 * the same item in its arguments.
 */
package com.dordador.cn.baidu;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.dordador.cn.baidu.model.PushPopupItem;

public class PushPopupActivity extends FragmentActivity {
    /**
     * These constants select both the theme in setCustomTheme and the fragment in getFragment.
     */
    public static final int _FRAGMENT_TYPE_DEFAULT = 0, _FRAGMENT_TYPE_1 = 1;

    PushPopupItem _item;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("test", "wake up and push");

        // The item is stored before fragmentReplace runs, since getFragment puts it into the
        // fragment's arguments.
        _item = getIntent().getParcelableExtra("PushPopupItem");

        // 베이스 윈도우의 flag 설정
        int flags =  getWindowFlag();
        getWindow().addFlags(flags);

        // setTheme and requestWindowFeature must run before setContentView, because Android reads
        // them when it builds the window content.
        setCustomTheme(_FRAGMENT_TYPE_DEFAULT);
        setStatusBar(true);
        setContentView(R.layout.activity_push_popup);

        alarmEnable(false);

        fragmentReplace(_FRAGMENT_TYPE_DEFAULT);
    }

    int getWindowFlag() {
        // FLAG_SHOW_WHEN_LOCKED lets the popup window appear on top of the keyguard.
        return WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
    }

    void fragmentReplace(final int reqNewFragmentIndex){
        Fragment newFragment = getFragment(reqNewFragmentIndex);

        // A null fragment is only logged and nothing is attached to attached_layout.
        if(newFragment == null){
            Log.d("test", "push fragment is null");
        }
        else{
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.attached_layout, newFragment);
            transaction.commit();
        }
    }

    Fragment getFragment(final int idx){
        Fragment newFragment = null;

        switch (idx) {
            case _FRAGMENT_TYPE_1:{
                // 1번째 fragment type 생성할 때
                break;
            }
            // Any index other than _FRAGMENT_TYPE_1 builds the default fragment and passes _item
            // under the same key, PushPopupItem.
            default:{
                newFragment = new PushTypeDefaultFragment();

                Bundle bundle = new Bundle();
                bundle.putParcelable("PushPopupItem", _item);
                newFragment.setArguments(bundle);
                break;
            }
        }

        return newFragment;
    }

    void setCustomTheme(final int type){
        switch (type){
            case _FRAGMENT_TYPE_DEFAULT:{
                setTheme(R.style.PushPopup);
                break;
            }
            // Any type other than the default falls back to the platform dialog theme.
            default:{ // _FRAGMENT_TYPE_1
                setTheme(android.R.style.Theme_Dialog);
                break;
            }
        }
    }

    void alarmEnable(boolean isEnable) {
        if(isEnable){
            // When enabled, the popup vibrates if the ringer is in vibrate mode and otherwise
            // plays the default notification sound.
            if(!checkVibrationIsOn(this)){
                Uri alarmSound =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                RingtoneManager.getRingtone(this, alarmSound).play();
            } else {
                vibeOn();
            }
        }
    }

    void setStatusBar(final boolean statusEnable){
        if(statusEnable){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN	);
        }
    }
    
    void vibeOn(){
        Vibrator vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 100 ms, vibrates 200 ms, pauses 100 ms and vibrates 200 ms; a repeat
        // index of -1 plays it once.
        long[] pattern = {100, 200, 100, 200 }; 
        vibe.vibrate(pattern, -1); 
    }

    boolean checkVibrationIsOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean status = false;

        // Only vibrate mode counts, so silent and normal ringer modes both return false.
        if(am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
            status = true;

        return status;
    }
}
