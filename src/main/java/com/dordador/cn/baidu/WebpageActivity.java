/*
 * Shows a web page in a BomtoonWebView, with the URL taken from the launching intent. By default
 * the URL is POSTed with version and store parameters; when is_url_load_type is true it is loaded
 * directly. The view's listener turns page requests into actions: bridge actions go to
 * webBridgeAction, a close request finishes the screen directly or after a message dialog, and an
 * adult confirmation sets RESULT_OK. With is_billing set, the back key reports RESULT_CANCELED.
 * The web view is stopped and destroyed in onDestroy.
 */
package com.dordador.cn.baidu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.dordador.cn.baidu.util.BomtoonWebView;

import cz.msebera.android.httpclient.util.EncodingUtils;

@SuppressLint("SetJavaScriptEnabled")
public class WebpageActivity extends BaseActivity {
    private BomtoonWebView _web_view;

    // url로딩시 기본값은 postUrl, true면 loadUrl
    private boolean _is_used_load_type = false;
    private boolean _is_billing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);

        initToolbar();

        _progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);

        _web_view = (BomtoonWebView) findViewById(R.id.webpage);
        _web_view.setParentActivity(this);
        StatService.bindJSInterface(this, _web_view);
        _web_view.setWebViewListener(new BomtoonWebView.BomtoonWebViewListener() {
            @Override
            public void onMobileBillingRequested(String billingUrlString) {

            }

            @Override
            public void onInAppBillingRequested(int chargeItemIndex) {

            }

            @Override
            public void onWebActionRequested(int type, int value,
                                             String keyName, String urlString) {
                webBridgeAction(type, value, keyName, urlString);
            }

            @Override
            public void onCloseRequested(String message) {
                // A null or empty message closes the screen at once. Otherwise the OK button of a
                // dialog that cannot be cancelled is the only way to close.
                if (message == null || message.length() == 0) {
                    finish();
                    return;
                }

                // No dialog is built for an activity that is already closing.
                if (isFinishing()) {
                    return;
                }

                new AlertDialog.Builder(WebpageActivity.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                WebpageActivity.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }

            @Override
            public void onAdultResult(boolean isAdult) {
                // 성인 동의 여부
                if (isAdult) {
                    // Only true sets RESULT_OK. False leaves the result unchanged, which stays
                    // RESULT_CANCELED unless it was set elsewhere.
                    setResult(RESULT_OK);
                }
            }
        });

        // 전달 받은 값 url 로드
        String urlString = getIntent().getStringExtra("url");
        _is_used_load_type = getIntent().getBooleanExtra("is_url_load_type", false);

        // 결재 유무
        _is_billing = getIntent().getBooleanExtra("is_billing", false);

        if (!_is_used_load_type) {
            // For version name V and store key S, the body is version=V&store=S. The values are
            // not URL-encoded before being turned into UTF-8 bytes.
            String params = "version=" + AppController.getInstance().getVersionName() +
                    "&store=" + AppController.getInstance().getPackageKeyName();
            _web_view.postUrl(urlString, EncodingUtils.getBytes(params, "UTF-8"));
        } else {
            _web_view.loadUrl(urlString);
        }
    }

    @Override
    public void onBackPressed() {
        // 결재창 결과 resultcode값
        if (_is_billing) {
            // Set before super.onBackPressed, which finishes the activity, so the caller receives
            // the cancel result.
            setResult(RESULT_CANCELED);
        }
        // 상위 클래스 onBackPressed 실행
        super.onBackPressed();
    }

    /**
     * 화면이 종료될때 웹뷰 Free 시키기
     */
    @Override
    protected void onDestroy() {
        // Loading is stopped before the view is destroyed, and both happen before super.onDestroy,
        // so the view is released while the activity is still whole.
        _web_view.stopLoading();
        _web_view.destroy();
        super.onDestroy();
    }

    private void initToolbar() {
        // The toolbar back area finishes without setting a result, unlike the back key in billing
        // mode.
        RelativeLayout back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebpageActivity.this.finish();
            }
        });
    }
}
