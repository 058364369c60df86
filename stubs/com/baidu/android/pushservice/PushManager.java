// Stand-in for Baidu Push's com.baidu.android.pushservice.PushManager: push is not rebuilt; it only remembers,
// for the life of the process, whether push was stopped or resumed (enabled at start).
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager {

    private static volatile boolean _stopped;

    private PushManager() {
    }

    public static void stopWork(Context context) {
        _stopped = true;
    }

    public static void resumeWork(Context context) {
        _stopped = false;
    }

    public static boolean isPushEnabled(Context context) {
        return !_stopped;
    }
}
