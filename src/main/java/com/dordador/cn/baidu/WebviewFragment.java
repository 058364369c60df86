/*
 * Hosts a single web view whose page is fetched by an HTTP POST that carries the store key and the
 * app version. The view hierarchy is inflated once and reused, and web actions raised by the page
 * are forwarded to the host BaseActivity's webBridgeAction. A URL stored through setDefalutString
 * before the view exists is loaded as soon as the view is created. loadUrl also asks the base
 * fragment to refresh its comics.
 */
package com.dordador.cn.baidu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.dordador.cn.baidu.util.BomtoonWebView;

import cz.msebera.android.httpclient.util.EncodingUtils;

public class WebviewFragment extends BaseMainFragment {
    private BomtoonWebView _web_view = null;
    private View _root_view = null;
    private String _defaultUrlString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only on the first call; later calls return the same root view, so the
        // web view and its loaded page survive view recreation.
        if(_root_view == null) {
            _root_view = inflater.inflate(R.layout.fragment_webview, container, false);
            _web_view = (BomtoonWebView)_root_view.findViewById(R.id.web_view);
            if (_web_view != null) {
                StatService.bindJSInterface(getActivity(), _web_view);
                _web_view.setParentActivity((BaseActivity) getActivity());
                _web_view.setWebViewListener(new BomtoonWebView.BomtoonWebViewListener() {
                    @Override
                    public void onInAppBillingRequested(int index) {

                    }

                    @Override
                    public void onWebActionRequested(int type, int value, String keyName, String urlString) {
                        BaseActivity currentActivity = (BaseActivity)getActivity();
                        currentActivity.webBridgeAction(
                                type, value, keyName, urlString
                        );
                    }

                    @Override
                    public void onCloseRequested(String url) {

                    }

                    @Override
                    public void onMobileBillingRequested(String url) {

                    }

                    @Override
                    public void onAdultResult(boolean is_pass) {

                    }
                });
                // Only a URL stored before this first inflation is loaded here; one stored later
                // waits for an explicit loadUrl call.
                if (_defaultUrlString != null)
                    loadUrl(_defaultUrlString);
            }
        }
        return _root_view;
    }

    public void loadUrl(String url) {
        if (_web_view != null) {
            // A null URL returns before updateComics, but only once the web view exists; without a
            // web view, updateComics is still reached.
            if (url == null) return;
            // The body is form-encoded, e.g. store=<key>&version=<name>, and sent as UTF-8 bytes;
            // an empty URL posts nothing but still reaches updateComics below.
            if (url.length() > 0) {
                String post_data = "store=" + AppController.getInstance().getPackageKeyName();
                post_data += "&version=" + AppController.getInstance().getVersionName();
                _web_view.postUrl(url, EncodingUtils.getBytes(post_data, "UTF-8"));
            }
        }
        super.updateComics();
    }

    public void setDefalutString(String url) {
        _defaultUrlString = url;
    }
}
