// Stand-in for Baidu Mobile Statistics' com.baidu.mobstat.StatService: analytics are not rebuilt; does nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

public final class StatService {

    private StatService() {
    }

    public static void bindJSInterface(Context context, WebView webView) {
    }
}
