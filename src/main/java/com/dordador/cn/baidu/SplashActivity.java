/*
 * Runs the launch screen. After a one-second delay, it asks the server for version information
 * through an AsyncTask, then either shows an update dialog or moves on to MainActivity through
 * finishSplash. finishSplash is called when the reply is null, when its result is not true, when
 * parsing fails, or when the user cancels a cancellable update dialog. versionCheckProc returns
 * without navigating when versionName or address is missing or the activity is finishing. Back
 * presses do nothing, so the user cannot leave during the check.
 */
package com.dordador.cn.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.Utils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 1초 뒤에...
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestVersionCheck();
            }
        }, 1000);
    }

    /**
     * back key 막기
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 버전 체크 실행
     */
    private void requestVersionCheck() {
        // A new task is made on each call, because an AsyncTask instance can be executed only
        // once.
        RequestVersionCHeckTask task = new RequestVersionCHeckTask();
        task.execute();
    }

    /**
     * 버전 체크 결과 처리
     */
    private void versionCheckProc(JSONObject json) throws JSONException {
        String ver_name = null;
        String msg = null;
        // The button labels start from string resources and are replaced by server text when the
        // reply includes it.
        String button_msg = getString(R.string.close);
        String address = null;

        String cancel_btn_msg = getString(R.string.cancel);

        // Without a cancellable key, the dialog has only the update button.
        boolean cancellable = false;
        if (json.has("versionName")) {
            ver_name = json.getString("versionName");
        }

        if (json.has("message")) {
            msg = json.getString("message");
        }

        if (json.has("button_message")) {
            button_msg = json.getString("button_message");
        }

        if (json.has("address")) {
            address = json.getString("address");
        }

        if (json.has("cancel_message")) {
            cancel_btn_msg = json.getString("cancel_message");
        }

        if (json.has("cancellable")) {
            cancellable = json.getBoolean("cancellable");
        }

        if (json.has("type")) {
            @SuppressWarnings("unused")
            int type = json.getInt("type");
        }

        // A reply missing versionName or address shows no dialog and does not call finishSplash. A
        // finishing activity also gets no dialog, which avoids showing one in a window that is
        // closing.
        if (ver_name == null || address == null || isFinishing()) {
            return;
        }

        AlertDialog.Builder confirmDlg = new AlertDialog.Builder(this);

        // Back and outside taps cannot close the dialog. The update button opens the address in a
        // browser without calling finishSplash.
        confirmDlg.setCancelable(false);
        confirmDlg.setTitle(R.string.app_name);
        confirmDlg.setMessage(msg);

        final String update_address = address;
        confirmDlg.setPositiveButton(button_msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.OpenWebBrowser(SplashActivity.this, update_address);
            }
        });

        if (true == cancellable) {
            confirmDlg.setNegativeButton(cancel_btn_msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finishSplash();
                }
            });
        }

        confirmDlg.show();
    }

    /**
     * Main으로 이동하는 함수
     */
    private void finishSplash() {

        AppController.getInstance().updateLastComicsRefreshDate();

        // floating 처리하기위해서 값 초기화
        GlobalConfig.singleton().setSharedPreferenceBoolean("hide_floating_banner", false);

        // An empty stored id triggers saveDeviceUID before MainActivity starts, so the id is
        // stored from then on.
        String deviceUuid = GlobalConfig.singleton().getSharedPreferenceString("device_uid");

        if (!deviceUuid.isEmpty()) {
            // 기기 UUID가 존재하면 바로 메인액티비티로 넘어간다.
        } else {
            // 기기 UUID가 존재하지 않으면 기기 UUID를 생성하여 저장하고 넘어간다.
            saveDeviceUID();
        }

        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A nonzero notification_action is passed on to MainActivity together with its url, which
        // is empty when absent. A value of 0, the default when the extra is missing, passes
        // nothing on.
        int notification_action = getIntent().getIntExtra("notification_action", 0);
        if (0 != notification_action) {
            i.putExtra("notification_action", notification_action);
            // getExtras is not null here, because a nonzero notification_action can only come from
            // extras.
            i.putExtra("url", getIntent().getExtras().getString("url", ""));
            AppController.getInstance().setNotificationActionState(false);
        }
        startActivity(i);
        finish();
    }

    private void saveDeviceUID() {
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null return into the text "null", so hashCode is never
        // called on null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The most significant 64 bits are the sign-extended hash of the Android ID. The least
        // significant 64 bits OR the device-id hash, shifted into the upper 32 bits, with the
        // sign-extended SIM-serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();

        GlobalConfig.singleton().setSharedPreferenceString("device_uid", deviceId);
    }

    /**
     * 버전 체크 하기 위해 서버와 통신하는 Task
     */
    private class RequestVersionCHeckTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground only starts the request and returns null. The reply is handled in the
            // listener, not in onPostExecute.
            BomtoonRequestManager server = new BomtoonRequestManager();
            server.RequestVersionCheck(new BomtoonRequestManager.BomtoonRequestListener() {
                @Override
                public void onFinishRequest(BomtoonRequestManager requestManager, int requestType,
                                            JSONObject json) {
                    if (json == null) {
                        finishSplash();
                        return;
                    }

                    try {
                        Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);

                        // 버전 체크 요청 결과
                        if (Globals.REQ_VERSION_CHECK == requestType) {
                            // Only result true leads to versionCheckProc; false goes straight to
                            // the main screen. Replies of any other request type are ignored.
                            if (true == json.getBoolean("result")) {
                                versionCheckProc(json);
                            } else {
                                finishSplash();
                            }
                        }
                    } catch (JSONException e) {
                        System.out.println(e.getLocalizedMessage());
                        finishSplash();
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
